/*
 * Shrinks photos on disk, loads them for display, and starts the system camera or picker.
 * getPicture decodes a file at a reduced sample size, scales it so its shorter side equals
 * MaxSize, and writes it back as JPEG over the same path; viewBitmap and getBitmap only decode.
 * The two start methods rely on the Activity given to the constructor, which gets the results with
 * request codes 1 (camera) and 2 (picker).
 */
package com.pelsazo.cti.o.util.tool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

public class PhotoCompress {
	
	/**
	 * Path of the file last passed to getPicture; null until then.
	 */
	private String  CurrentPhotoFile ;
	private Activity activity ;
	/**
	 * The CurrentPhotoFile argument is ignored; the field is set only by getPicture.
	 */
	public PhotoCompress(String CurrentPhotoFile, Activity activity){
		this.activity =activity ;
	}
	/**
	 * 图片压缩,结果写回原路径
	 * @param size
	 * @param MaxSize
	 * @param quality
	 * @param path
	 */
	public void getPicture(int size,int MaxSize,int quality,String path){
		CurrentPhotoFile = path ;
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(CurrentPhotoFile, newOpts);
		// The first pass read only the bounds. The third argument is a pixel budget of 1.5·MaxSize
		// by MaxSize: MaxSize 800 gives 1200*800 = 960000.
		newOpts.inSampleSize = ImageUtil.computeSampleSize(newOpts, -1, (int) (MaxSize * 3.0f / 2.0f) * MaxSize);
		newOpts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(CurrentPhotoFile, newOpts);
		if (bitmap == null) {
			return; // not an image: the file is left as it is
		}
		// The shorter side becomes MaxSize. A decoded 2000x1500 image becomes 1066x800, 1500x2000
		// becomes 800x1066, and a square takes the else branch to MaxSize x MaxSize.
		if(bitmap.getWidth()>bitmap.getHeight()){
			bitmap = Bitmap.createScaledBitmap(bitmap,
					(int) ((1.0f*bitmap.getWidth() / bitmap.getHeight()) * MaxSize), 
					MaxSize,
					false);
		}else{
			bitmap = Bitmap.createScaledBitmap(bitmap,
					MaxSize,
					(int) ((1.0f*bitmap.getHeight() / bitmap.getWidth()) * MaxSize),
					false);
		}
		try {
				File file = new File(path);
				FileOutputStream out = new FileOutputStream(file);
				// The output overwrites the source. Any I/O error is swallowed, so the caller gets
				// no sign of failure.
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
					out.flush();
				}
				out.close();
			} catch (Exception e) {	

			}
		 // Frees the scaled pixels, since this bitmap is not returned.
		 if(bitmap != null && !bitmap.isRecycled()) {
	            bitmap.recycle();
	            System.gc();
	        }
		
	}
	/**
	 * 转变位图尺寸,横图旋转90度
	 * @param size
	 * @param MaxSize
	 * @param srcPath
	 * @return
	 */
	public Bitmap viewBitmap(int size,int MaxSize,String srcPath){
		Bitmap myBitmap = null;
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);
		// The pixel budget here is size*MaxSize, unlike the 1.5 ratio used in getPicture.
		newOpts.inSampleSize = ImageUtil.computeSampleSize(newOpts, -1, size*MaxSize);
		newOpts.inJustDecodeBounds = false;
		myBitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		// Landscape images are turned, so a non-null result is at least as tall as it is wide; for
		// example 1600x1200 comes back as 1200x1600.
		if(myBitmap != null){
			if (myBitmap.getHeight()<myBitmap.getWidth()) {
				myBitmap = hengPing(myBitmap);
			}
		}
		return myBitmap;
	}
	private Bitmap hengPing(Bitmap bitmap){
		Matrix mMatrix = new Matrix();
		mMatrix.reset();
		mMatrix.setRotate(90);
		// Rotates 90 degrees with filtering; createBitmap places the rotated result at 0,0, which
		// swaps width and height.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mMatrix, true);
		
	}
	/**
	 * 外部调用取位图,是由viewBitmap()获得的路径
	 * @param path
	 * @return
	 */
	public Bitmap getBitmap(String path){
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = false;
        // Decodes at full resolution with no sample size, then rounds the corners with radius
        // argument 10. An unreadable file gives null.
        Bitmap bitmap = BitmapFactory.decodeFile(path, newOpts);
        return bitmap == null ? null : ImageUtil.getRoundedCornerBitmap(bitmap,10);
	}
	/**
	 * 图片拍照函数,没有新建此文件，,目录下就没有此文件 
	 * @param dir
	 * @param fileName
	 */
	public Uri startSysPhoto(String dir, String fileName) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the photo to this file Uri, so the caller keeps it to read the
		// image once request 1 returns.
		Uri photoUri = Uri.fromFile(new File(dir,fileName));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		activity.startActivityForResult(intent, 1);
		return photoUri ;
	}
	/**
	 * 图片读取方法
	 */
	public void startSysPicture() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/jpeg");
		activity.startActivityForResult(intent, 2);
		/*
		 * Intent.ACTION_GET_CONTENT action：执行选择处理的activity；extra：需要处理的文件的类型
		 * Intent.CATEGORY_OPENABLE category：获取可以打开的文件
		 */

	}
}
