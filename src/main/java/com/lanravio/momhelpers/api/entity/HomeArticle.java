package com.lanravio.momhelpers.api.entity;

import com.lanravio.momhelpers.api.response.ResponseBody;

// placeholder (branch p4 only): the real HomeArticle is written by another helper
public class HomeArticle implements ResponseBody {
}
