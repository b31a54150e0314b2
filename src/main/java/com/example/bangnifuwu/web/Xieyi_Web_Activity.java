package com.example.bangnifuwu.web;

import com.example.bangnifuwu.BaseActivity;

public class Xieyi_Web_Activity extends BaseActivity {
}
