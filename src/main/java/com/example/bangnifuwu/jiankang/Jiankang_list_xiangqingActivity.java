package com.example.bangnifuwu.jiankang;

import com.example.bangnifuwu.BaseActivity;

public class Jiankang_list_xiangqingActivity extends BaseActivity {
}
