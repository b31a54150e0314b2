package com.example.bangnifuwu.dingdanguanli;

import com.example.bangnifuwu.BaseActivity;

public class ZhifuActivity extends BaseActivity {
}
