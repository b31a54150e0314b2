package com.example.bangnifuwu.dingdan;

import com.example.bangnifuwu.BaseActivity;

public class MapActivity extends BaseActivity {
}
