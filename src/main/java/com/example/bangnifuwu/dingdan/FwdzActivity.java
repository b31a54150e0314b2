package com.example.bangnifuwu.dingdan;

import com.example.bangnifuwu.BaseActivity;

public class FwdzActivity extends BaseActivity {
}
