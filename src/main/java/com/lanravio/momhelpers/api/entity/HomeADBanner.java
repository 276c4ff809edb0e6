package com.lanravio.momhelpers.api.entity;

public class HomeADBanner {

}
