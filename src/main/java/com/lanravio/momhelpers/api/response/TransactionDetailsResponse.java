/*
 * Adds a list of TransactionDetail entries to the inherited total counts; items stays null unless
 * it is filled.
 */
package com.lanravio.momhelpers.api.response;

import com.lanravio.momhelpers.api.entity.TransactionDetail;

import java.util.List;

/**
 * 交易明细列表
 */
public class TransactionDetailsResponse extends PageableResponseBody {

	private List<TransactionDetail> items;

	public List<TransactionDetail> getItems() {
		return items;
	}

}
