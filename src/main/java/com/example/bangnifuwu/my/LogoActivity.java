package com.example.bangnifuwu.my;

import com.example.bangnifuwu.BaseActivity;

public class LogoActivity extends BaseActivity {
}
