package com.lanravio.momhelpers.api.entity;

import com.lanravio.momhelpers.api.response.ResponseBody;
import com.lanravio.momhelpers.db.greendao.GDArticle;

/**
 * 文章：列表项，也是文章详情接口的响应体
 */
public class HomeArticle extends GDArticle implements ResponseBody {

}
