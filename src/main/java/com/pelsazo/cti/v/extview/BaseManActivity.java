package com.pelsazo.cti.v.extview;

import com.pelsazo.cti.c.base.BaseActivity;

/** A screen of the signed-in user. */
public class BaseManActivity extends BaseActivity {
}
