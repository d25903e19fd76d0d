/*
 * Imports a contact file of '|'-separated, CRLF-terminated records into the local contact
 * database. parseFile reads the file in 32 KB chunks on the calling thread, splits each record
 * into ten fields and passes them through a blocking queue to an InsertDataProcess thread, which
 * writes every row inside one transaction and either inserts or updates it by cti_id. Progress
 * percentages and a final completion signal reach the caller's Handler as messages with what 20.
 * The reader and the writer share the static context, handler, counters, flags and database
 * handle. A second path (read, parseByte, readbyte) parses records and writes each one straight
 * from the calling thread, descrambling the two name fields with the 8-byte key before they are
 * stored.
 */
package com.pelsazo.cti.o.util.tool;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import com.pelsazo.cti.m.bean.CTI;
import com.pelsazo.cti.m.dao.LDTDatabaseHelper;
import com.pelsazo.cti.o.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseFileUtil {
    private static final String TAG = "ParseFileUtil";
    private static Context mContext;
    /**
     * Loaded from the "isinit" preference and set to true when an import finishes; when true,
     * records whose cti_id already exists are updated instead of inserted.
     */
    private static boolean mIsInit = false;
    /**
     * Denominator of the progress percentage: either supplied through setTotalContact or counted
     * from the file's lines when still 0, and reset to 0 after each import.
     */
    private static long totalContact = 0;
    private static Handler mHandler = null;
    /**
     * Number of records saved so far by savePieceData2DB; the numerator of the progress
     * percentage.
     */
    private static long done = 0;
    /** 缓冲区大小 */
    private static final int BUFFER_LENGTH = 1024 * 32;
    // 8字节解密密钥，需替换为实际值
    static final byte[] key = { 'X', 'X', 'X', 'X', 'X', 'X', 'X', 'X' };
    /**
     * Unbounded hand-off between the parsing thread (producer) and InsertDataProcess (consumer);
     * each element is one record split into ten fields.
     */
    private static LinkedBlockingQueue<String[]> resultDataQueue = new LinkedBlockingQueue<String[]>();
    /**
     * Volatile because the insert thread polls it while parseFile clears it from another thread;
     * while true, the worker keeps waiting for more records.
     */
    private static volatile boolean parsingData = false;
    /**
     * Opened by the insert thread and also passed to isContactExist, so it is only valid while an
     * import is running.
     */
    static SQLiteDatabase mDb;
    public static long start;

    /**
     * Negative counts are ignored; leaving it at 0 makes initParseEnv count the file's lines
     * instead.
     */
    public static void setTotalContact(int count) {
        if (count >= 0) totalContact = count;
    }

    /**
     * 解析本地数据文件
     * 
     * @param filename 包含绝对路径的文件名
     * @param c 获取数据库连接
     * @param h 发送数据解析状态
     */
    public static void parseFile(String filename, Context c, Handler h,
            String ls_stamp, String dbname) {

        // Context and handler must be stored before initParseEnv runs, because it reads
        // preferences through mContext and the later status messages use mHandler.
        mContext = c;
        mHandler = h;
        initParseEnv(filename);
        Log.d(TAG, "start to parse file and update db++++++++ mIsInit : "
                + mIsInit);
        start = System.currentTimeMillis();

        // 开启数据库操作线程
        try {
            // The worker has to be running before reading starts, since the reader puts every
            // parsed record on the queue and the worker is what drains it.
            startInsertProcess();
            // 开始文件解析
            readByBytes(filename, ls_stamp, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Clearing the flag makes the worker leave its polling loop and drain what is left;
            // this thread then sleeps in 500 ms steps until the queue is empty. That only means
            // every record was taken, not that the last insert has finished.
            parsingData = false;
            while (resultDataQueue.size() > 0) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** 用于读取并解析原始文本文件 */
    private static void readByLine(String fileName, String ls_stamp,
            Handler handler) {
        BufferedReader br = null;
        String data = "";
        try {
            // 可以开线程在这里取进度
            android.os.Message startMessage = handler.obtainMessage();
            startMessage.obj = new JSONObject(
                    "{\"type\":\"pf\",\"err\":\"\",\"stat\":\"正在做数据处理\",\"jd\":\"\"}");
            startMessage.sendToTarget();

            InputStream is = new BufferedInputStream(new FileInputStream(
                    fileName));
            br = new BufferedReader(new InputStreamReader(is, "GBK"));

            while ((data = br.readLine()) != null) {
                // Blank or whitespace-only lines are skipped, so they never reach the queue as
                // empty records.
                if (data.trim().length() > 0) {
                    String[] originalData = parseOriginalDataByLine(data);
                    putResultDataToQueue(originalData);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Resets the saved count so the next run's progress starts from zero.
            done = 0;
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void initParseEnv(String filename) {
        SharedPreferences sp = mContext.getSharedPreferences("UserInfo",
                Context.MODE_PRIVATE);
        // Read at the start of every parse, so a preference change takes effect on the next
        // import.
        mIsInit = sp.getBoolean("isinit", false);

        // A count set through setTotalContact takes priority; the file is only scanned when none
        // was given.
        if (totalContact == 0) {
            initTotalContact(filename);
        }

        done = 0;
        parsingData = false;
    }

    /** 计算文件行数作为数据总数目 */
    private static void initTotalContact(String filename) {
        LineNumberReader reader = null;
        try {
            reader = new LineNumberReader(new FileReader(filename));
            // Skipping to the end makes getLineNumber count the line terminators. The +1 covers a
            // last line with no terminator: "a\r\nb" has one terminator and yields 2. A file that
            // ends in a terminator therefore counts one more than its records.
            reader.skip(Long.MAX_VALUE);
            totalContact = reader.getLineNumber() + 1;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void readByBytes(String fileName, String ls_stamp,
            Handler handler) {
        BufferedInputStream in = null;
        try {
            // 可以开线程在这里取进度
            android.os.Message startMessage = handler.obtainMessage();
            startMessage.obj = new JSONObject(
                    "{\"type\":\"pf\",\"err\":\"\",\"stat\":\"正在做数据处理\",\"jd\":\"\"}");
            startMessage.sendToTarget();

            in = new BufferedInputStream(new FileInputStream(fileName));

            byte[] byteBuffer = new byte[BUFFER_LENGTH]; // 缓冲区
            int bufferLeft = 0; // 缓冲区剩余未处理数据长度
            int len = -1; // 每次读取实际数据大小
            int startFlag = 0;

            // Each read fills the buffer after the bytesLeft bytes left over from the last pass,
            // so a record cut at a chunk boundary gets completed by the next read.
            while ((len = in.read(byteBuffer, bufferLeft, BUFFER_LENGTH
                    - bufferLeft)) != -1) {
                // Example: 100 bytes held, last CRLF ending at index 89, so startFlag is 90; the
                // 10 trailing bytes move to indexes 0..9, bufferLeft becomes 10, and the next read
                // starts at index 10.
                startFlag = parseByteBuffer(byteBuffer, len + bufferLeft); // 返回本次剩余缓冲区开始处
                adjustByteBuffer(byteBuffer, startFlag, len + bufferLeft);
                bufferLeft = len + bufferLeft - startFlag;
            }
            // 最后一条记录可能没有回车换行符
            if (bufferLeft > 0) {
                // At end of file, any bytes after the last CRLF are treated as one more record.
                putResultDataToQueue(parseOriginalData(ByteBuffer.allocate(bufferLeft).put(byteBuffer, 0, bufferLeft)));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void startInsertProcess() {
        Log.d(TAG, "startInsertProcess ==========");
        // Set before the thread starts so the worker's while (parsingData) loop cannot see false
        // and exit at once.
        parsingData = true;
        (new Thread(new ParseFileUtil().new InsertDataProcess())).start();
    }

    // 调整缓冲区，使第一条记录的第1个字节在索引为0处
    private static void adjustByteBuffer(byte[] byteBuffer,
            int first_character, int buffer_end) {
        int j = 0;
        // Copies the unfinished tail [first_character, buffer_end) to the front of the buffer; if
        // first_character equals buffer_end, nothing moves.
        for (int i = first_character; i <= buffer_end - 1; i++) {
            byteBuffer[j++] = byteBuffer[i];
        }
    }

    private static int parseByteBuffer(byte[] byteBuffer, int size) {
        int s = 0;
        // Stops at size - 1 because every check also reads byteBuffer[i + 1]; a CR as the very
        // last byte stays in the leftover.
        for (int i = 0; i < size - 1; i++) {
            // 读取到换行符标志表示读到了一条完整记录
            if ((byteBuffer[i] == 0x0D) && (byteBuffer[i + 1] == 0x0A)) { // 以换行符为回车换行符（0x0D 0x0A)
                ByteBuffer pb = ByteBuffer.allocate(i - s);
                String[] originalData = parseOriginalData(pb.put(byteBuffer, s,
                        i - s));
                putResultDataToQueue(originalData);
                // s points just past the CRLF, so the returned value is where the first unfinished
                // record begins, or 0 if no CRLF was found.
                s = i + 2; // 一个完整记录的结束
                i++; // 跳过换行符
            }
        }
        return s;
    }

    private static void putResultDataToQueue(String[] data) {
        try {
            // The queue has no capacity limit, so put never waits for space; it can only fail if
            // the thread is interrupted.
            resultDataQueue.put(data);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static synchronized void savePieceData2DB(String[] originalData) {
        ContentValues values = new ContentValues();
        // The first three fields are hexadecimal, for example "1A" gives 26. A non-hex or null
        // field throws here, and saveOrSkip catches that.
        int cti_id = Integer.parseInt(originalData[0], 16);
        values.put("cti_id", cti_id);
        values.put("cu_id", Integer.parseInt(originalData[1], 16));
        values.put("con_id", Integer.parseInt(originalData[2], 16));
        values.put("tel", originalData[3]);

        byte[] cu_nameBytes;
        try {
            // Each name is encoded as GBK bytes, reversed in place, Base64-encoded and then passed
            // through toUpperCase before it is stored.
            cu_nameBytes = originalData[4].getBytes("GBK");
            byteReverse(cu_nameBytes);
            String cu_name = toUpperCase(Base64.encode(cu_nameBytes));
            values.put("cu_name", cu_name);

            byte[] nameBytes = originalData[5].getBytes("GBK");
            byteReverse(nameBytes);
            String name = toUpperCase(Base64.encode(nameBytes));
            values.put("name", name);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        values.put("applellation", originalData[6]);
        values.put("type", originalData[7]);
        values.put("department", originalData[8]);
        values.put("preside", originalData[9]);

        // 添加联系人
        updateDataToDB(values, cti_id);

        // Incremented only after a successful insert or update, so records that were skipped do
        // not advance the progress.
        done++;
        sendParseStatus();
    }

    private static void sendParseStatus() {
        // Reports only on every 10th record. Example: done = 250 and totalContact = 1000 give arg1
        // = 25.
        if (done % 10 == 0) {
            android.os.Message jd = mHandler.obtainMessage();
            jd.what = 20;
            jd.arg1 = (int) (((double) done / totalContact) * 100);
            mHandler.sendMessage(jd);
        }
    }

    private static String[] parseOriginalDataByLine(String originalData) {
        String[] originalDataArray = null;
        byte[] originalDataByteArray;
        try {
            originalDataByteArray = originalData.getBytes("GBK");
            originalDataArray = parseByteArray(originalDataByteArray);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return originalDataArray;
    }

    private static String[] parseOriginalData(ByteBuffer originalData) {
        return parseByteArray(originalData.array());
    }

    private static String[] parseByteArray(byte[] originalDataByteArray) {
        // Always ten slots; missing trailing fields stay null and make savePieceData2DB throw.
        String[] originalDataArray = new String[10];

        try {
            int originalDataByteLength = originalDataByteArray.length;
            int field_start_flag = 0; // 每个字段的起始位置
            int field_index = 0;
            // Each 0x7C byte closes one field. The text after the last separator is always stored
            // in slot 9, so with fewer than ten fields the middle slots stay null.
            for (int i = 0; i < originalDataByteLength; i++) {
                if (originalDataByteArray[i] == 0x7C) {
                    originalDataArray[field_index] = new String(
                            originalDataByteArray, field_start_flag, i
                                    - field_start_flag, "GBK");
                    field_start_flag = i + 1;
                    field_index++;
                }
            }
            // 最后一个字段总是放在末位
            originalDataArray[9] = new String(originalDataByteArray,
                    field_start_flag, originalDataByteLength
                            - field_start_flag, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return originalDataArray;
    }

    /** 用于读取并解析txt文本包 */
    public static void read(String fileName, String ls_stamp, Handler handler)
            throws Exception {
        try {
            FileInputStream in = new FileInputStream(fileName);
            byte[] buffer = new byte[1024 * 32];
            int len = buffer.length; // 每次读多长
            int bc = 0, bz = 0;
            int rsize = 0;
            File file = new File(fileName);
            int flen = (int) file.length();
            int jd = 0; // 定义进度显示&进度条
            // 可以开线程在这里取进度
            android.os.Message startMessage = handler.obtainMessage();
            startMessage.obj = new JSONObject(
                    "{\"type\":\"pf\",\"err\":\"\",\"stat\":\"正在做数据处理\",\"jd\":\"\"}");
            startMessage.sendToTarget();
            // 读入buffer数组
            while (bz == 0) {
                // Leftover bytes from the previous pass sit at the start of buffer, and this read
                // appends after them; only the bytes held are parsed. Reading stops once the total
                // bytes read reach the file length.
                int count = in.read(buffer, bc, len - bc);
                // rsize is the total number of bytes read so far; reading stops once it reaches
                // the file length taken from File.length().
                rsize = rsize + count;
                int held = bc + count;
                // Only bytes up to the last CRLF are consumed; js marks where the unfinished
                // record starts.
                int js = parseByte(buffer, held, ls_stamp);// 返回缓冲区剩余数据的开始处
                bc = 0;
                // Moves the unfinished tail to the front; bc is both its length and the offset for
                // the next read.
                for (int i = js; i < held; i++) {
                    buffer[bc] = buffer[i];
                    bc++;
                }
                if (count < 0 || rsize >= flen)
                    bz = 1;
                // The per-chunk percentage sent to the handler. Example: 65536 of 131072 bytes
                // read gives 50.
                jd = (int) (((double) rsize / flen) * 100);
                // 可以开线程在这里取进度
                android.os.Message jdMessage = handler.obtainMessage();
                jdMessage.obj = new JSONObject(
                        "{\"type\":\"pf\",\"err\":\"\",\"stat\":\"\",\"jd\":\""
                                + jd + "\"}");
                jdMessage.sendToTarget();
            }
            // 最后一条记录可能没有回车换行符
            if (bc > 0) {
                // Adds a CRLF to the leftover so parseByte treats it as one complete last record.
                buffer[bc] = 13;
                buffer[bc + 1] = 10;
                parseByte(buffer, bc + 2, ls_stamp);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 解析byte类型数据 */
    private static int parseByte(byte[] buffer, int len, String ls_stamp) {
        // One record must fit in 1023 bytes, leaving room for the 0 terminator that b2s relies on.
        byte[] b = new byte[1024]; // 缓存一行
        int jj = 0, js = 0;
        for (int i = 0; i < len - 1; i++) {
            // 读到换行符标志换行
            if (buffer[i] == 13 && buffer[i + 1] == 10) {
                try {
                    b[jj] = 0;
                    jj = 0;
                    readbyte(b, ls_stamp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // js marks the first byte after this CRLF; parseByte returns it so read can keep
                // the unfinished tail.
                js = i + 2;
                i++;
            } else if (buffer[i] != 0) {
                b[jj] = buffer[i];
                jj++;
            }
        }
        return js;
    }

    public static void readbyte(byte[] s, String ls_stamp) throws Exception {
        // b gets a 0 written after each field; readbyte reuses it without clearing, and that
        // terminator is what bounds each field.
        byte[] b = new byte[s.length];
        int j = 0, cti_id = 0, cu_id, con_id;
        int jj = 0;
        ContentValues values = new ContentValues();
        // The first 0 byte in s ends the record, which matches the terminator written by
        // parseByte.
        for (int i = 0; i < s.length && s[i] != 0; i++) {
            // Byte 124 is '|'; j counts separators, so case 1 handles the text before the first
            // one.
            if (s[i] == 124) {
                b[jj] = 0;
                j++;
                switch (j) {
                case 1:
                    cti_id = Integer.parseInt(b2s(b), 16);
                    // Ids that are zero or negative are left out of the row rather than stored.
                    if (cti_id > 0)
                        values.put("cti_id", cti_id);
                    break;
                case 2:
                    cu_id = Integer.parseInt(b2s(b), 16);
                    if (cu_id > 0)
                        values.put("cu_id", cu_id);
                    break;
                case 3:
                    con_id = Integer.parseInt(b2s(b), 16);
                    if (con_id > 0)
                        values.put("con_id", con_id);
                    break;
                case 4:
                    // Keeps at most the first 8 characters.
                    String k = b2s(b);
                    // The phone number is cut to its first 8 characters; "0123456789" becomes
                    // "01234567".
                    k = k.substring(0, Math.min(8, k.length()));
                    if (k != null && k.length() > 0)
                        values.put("tel", k);
                    break;
                case 5:
                    // Descrambles b in place up to its 0 terminator before it is read as text.
                    // Unlike savePieceData2DB, the bytes are not reversed and use the platform
                    // default charset for Base64.
                    st_decode2(b); // 只用解密cu_name 和 name 两个字段即可
                    String cu_name = b2s(b);
                    cu_name = Base64.encode(cu_name.getBytes());
                    cu_name = toUpperCase(cu_name);
                    if (cu_name != null && cu_name.length() > 0)
                        values.put("cu_name", cu_name);
                    break;
                case 6:
                    st_decode2(b); // 只用解密cu_name 和 name 两个字段即可
                    String name = b2s(b);
                    name = Base64.encode(name.getBytes());
                    name = toUpperCase(name);
                    if (name != null && name.length() > 0)
                        values.put("name", name);
                    break;
                case 7:
                    String appellation = b2s(b);
                    if (appellation != null && appellation.length() > 0)
                        values.put("applellation", appellation);
                    break;
                case 8:
                    String type = b2s(b);
                    if (type != null && type.length() > 0)
                        values.put("type", type);
                    break;
                case 9:
                    String department = b2s(b);
                    if (department != null && department.length() > 0)
                        values.put("department", department);
                    break;
                case 10:
                    String preside = b2s(b);
                    if (preside != null && preside.length() > 0)
                        values.put("preside", preside);
                    break;
                default:
                    break;
                }
                // The next field overwrites b from index 0; clearing b[0] makes a field that stays
                // empty read as "".
                b[0] = 0;
                jj = 0;
            } else {
                b[jj] = s[i];
                jj++;
            }
        }
        // The last field has no '|' after it and so never reaches case 10. When preside was not
        // set that way, the text gathered after the last separator becomes preside.
        if (!values.containsKey("preside")) {
            b[jj] = 0;
            String preside = b2s(b);
            values.put("preside", preside);
        }

        // 添加联系人
        updateDataToDB(values, cti_id);
    }

    private static void updateDataToDB(ContentValues values, int cti_id) {
        // mDb is the connection opened by InsertDataProcess; on an initialised dataset the
        // existence check runs through it.
        LDTDatabaseHelper DBHelper = LDTDatabaseHelper.getInstance(mContext);
        // On an initialised dataset, rows that pass isContactExist are updated and not
        // inserted. cti_id is removed because it serves as the update's match column.
        if (mIsInit && DBHelper.isContactExist(cti_id, mDb)) {
            values.remove("cti_id");
            DBHelper.contactUpdate(values, "cti_id", cti_id + "");
        } else {
            DBHelper.contactsInsert(values);
        }
    }

    /** 切分电话号码为anum(前6位)和bnum(第7、8位) */
    public static CTI xteltoabnum(String xtel) {
        // xtel must have at least 8 characters. Example: "12345678" gives anum "123456" and bnum
        // "78".
        CTI o = new CTI();
        o.anum = xtel.substring(0, 6);
        o.bnum = xtel.substring(6, 8);
        return o;
    }

    /** 将byte[]转为String */
    public static String b2s(byte b[]) {
        // r is the index of the first 0 byte, or 0 if there is none, in which case the result is
        // an empty string.
        int i, r = 0, lb = b.length;
        for (i = 0; i < lb; i++)
            if (b[i] == 0) {
                r = i;
                break;
            }
        byte[] s = new byte[r];
        for (i = 0; i < r; i++)
            s[i] = b[i];
        String sb = "";
        try {
            sb = new String(s, "GBK");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return sb;
    }

    /**
     * 对byte[]类型数据进行首尾反转
     * 
     * @param bytes
     */
    private static void byteReverse(byte[] bytes) {
        // Swaps from both ends toward the middle: [1,2,3] becomes [3,2,1]. An empty array gives
        // len = -1, so nothing runs.
        int len = bytes.length - 1;
        for (int i = 0; i < len; i++, len--) {
            byte temp = bytes[i];
            bytes[i] = bytes[len];
            bytes[len] = temp;
        }
    }

    /**
     * @param s 就地解密的字节数组，遇到0结束
     */
    public static void st_decode2(byte[] s) {
        try {
            for (int i = 0, l = s.length; i < l; i++) {
                int a = s[i]; // 8个字符一循环
                if (a == 0)
                    break;
                // Keeps the high nibble of each byte and replaces the low nibble with its XOR
                // against key[i % 8], so the key repeats every 8 bytes.
                int c = ((a & 0xF0) + ((key[i % 8] ^ a) & 0x0F));
                s[i] = (byte) c;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解密算法
     * 
     * @param s String 需要解密的串(要用GBK字符集)
     * @return String 解密后的串
     */
    public static String st_decode(String s, String key) { // 要用GBK字符集由byte数据转换
        try {
            StringBuffer sbu = new StringBuffer();
            // Zero bytes are skipped, but the key index still uses their position i, so the
            // positions stay the same as in st_decode2.
            byte[] sc = s.getBytes("GBK"); // 需解密的数据
            byte[] kc = key.getBytes("GBK"); // 密钥
            for (int i = 0, l = sc.length; i < l; i++) {
                int a = sc[i]; // 8个字符一循环
                if (a == 0)
                    continue; // 跳过空字节
                // key must give at least 8 GBK bytes; a shorter key throws, which the catch turns
                // into "".
                int c = ((a & 0xF0) + ((kc[i % 8] ^ a) & 0x0F));
                sbu.append((char) c);
            }
            // Each char holds one byte value in the range 0 to 255; encoding them as ISO-8859-1
            // gives those same bytes back, so they can then be decoded as GBK.
            return new String(sbu.toString().getBytes("ISO-8859-1"), "GBK"); // 用GBK字符集还原
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Base64转换后大小写翻译 */
    public static String toUpperCase(String str) {
        // Indexed by character code: a character whose entry is not '|' is replaced by that entry,
        // and a '|' entry leaves it unchanged.
        String s1 = "||||||||||||||||||||||||||||||||||||||||||||||||0987654321|||||||ZYXWVUTSRQPONMLKJIHGFEDCBA||||||zyxwvutsrqponmlkjihgfedcba";
        char[] cs1 = s1.toCharArray();
        char[] cs2 = str.toCharArray();
        for (int i = 0; i < cs2.length; i++) {
            // Codes above 122 would fall outside the 123-entry table, so those characters pass
            // through unchanged.
            if (cs2[i] > 122)
                continue;
            if (cs1[cs2[i]] != '|')
                cs2[i] = cs1[cs2[i]];
        }
        return String.valueOf(cs2);
    }
    
    private static void sendDataParseComplete() {
        android.os.Message msg = mHandler.obtainMessage();
        // Uses the same what as the progress messages; arg1 = -1 tells it apart, since a progress
        // arg1 is never negative.
        msg.what = 20;
        msg.arg1 = -1;
        mHandler.sendMessage(msg);
    }

    /**
     * Not static, so it is created through a ParseFileUtil instance; all the state it uses is the
     * class's static fields.
     */
    public class InsertDataProcess implements Runnable {

        @Override
        public void run() {
            try {
                LDTDatabaseHelper DBHelper = LDTDatabaseHelper
                        .getInstance(mContext);
                mDb = DBHelper.getWritableDatabase();
                // One transaction covers the whole import, so the rows are committed together, or
                // all dropped if setTransactionSuccessful is never reached.
                mDb.beginTransaction();
                // Polls without blocking while parsing runs; checking size first keeps take from
                // waiting once the producer has stopped.
                while (parsingData) {
                    if (resultDataQueue.size() > 0) {
                        String[] data = resultDataQueue.take();
                        saveOrSkip(data);
                    }
                }
                // After parsingData turns false, takes the records still queued; each take
                // succeeds because the queue is not empty.
                while (resultDataQueue.size() > 0) {
                    String[] data = resultDataQueue.take();
                    saveOrSkip(data);
                }
                
                // Reached only if no InterruptedException occurred; otherwise endTransaction rolls
                // back every row of this import.
                mDb.setTransactionSuccessful();
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            } finally {
                mDb.endTransaction();
                // Later imports in the same process treat existing cti_ids as updates, whatever
                // the preference says.
                mIsInit = true;
                long end = System.currentTimeMillis();
                Log.d(TAG, "end to parse file and update db-----[" +
                        (end - start) + "]");

                sendDataParseComplete();

                // Resetting totalContact to 0 makes the next import count lines again unless
                // setTotalContact is called first.
                done = 0;
                totalContact = 0;
            }
        }

        /** A malformed record (a blank line, an id that is not hex, missing fields) is skipped. */
        private void saveOrSkip(String[] data) {
            try {
                savePieceData2DB(data);
            } catch (java.lang.RuntimeException e) {
                e.printStackTrace();
            }
        }

    }
}
