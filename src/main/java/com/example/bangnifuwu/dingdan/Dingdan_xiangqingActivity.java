package com.example.bangnifuwu.dingdan;

import com.example.bangnifuwu.BaseActivity;

public class Dingdan_xiangqingActivity extends BaseActivity {
}
