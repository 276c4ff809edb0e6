package com.lanravio.momhelpers.api.entity;

// placeholder (branch p4 only): the real TransactionDetail is written by another helper
public class TransactionDetail {
}
