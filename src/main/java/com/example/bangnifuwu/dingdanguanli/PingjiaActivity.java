package com.example.bangnifuwu.dingdanguanli;

import com.example.bangnifuwu.BaseActivity;

public class PingjiaActivity extends BaseActivity {
}
