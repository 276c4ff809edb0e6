package com.lanravio.momhelpers.api.entity;

// placeholder (branch p4 only): the real HomeArticle is written by another helper
public class HomeArticle {
}
