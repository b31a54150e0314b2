package com.example.bangnifuwu.dingdanguanli;

import com.example.bangnifuwu.BaseActivity;

public class Zhifu_succedActivity extends BaseActivity {
}
