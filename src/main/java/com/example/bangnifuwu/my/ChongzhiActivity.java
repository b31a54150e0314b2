package com.example.bangnifuwu.my;

import com.example.bangnifuwu.BaseActivity;

public class ChongzhiActivity extends BaseActivity {
}
