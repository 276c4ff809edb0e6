/*
 * Collects WHERE clauses and their ? arguments in call order, so that the selection string and the
 * argument array can be passed together to a query with placeholders and values in matching order.
 */
package com.lanravio.momhelpers.db.provider;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼接SQL的where子句及其参数，多个子句之间用AND连接
 */
public class SqlSelection {

	private StringBuilder mWhereClause = new StringBuilder();

	private List<String> mParameters = new ArrayList<String>();

	public void appendClause(String newClause, String[] parameters) {
		// A null or empty clause is skipped along with its parameters, so those parameters never
		// reach the argument list.
		if (newClause == null || newClause.length() == 0) {
			return;
		}
		if (mWhereClause.length() != 0) {
			mWhereClause.append(" AND ");
		}
		// Parentheses keep an OR inside one clause from binding across the AND, e.g. "a=?"
		// followed by "b=? OR c=?" gives "(a=?) AND (b=? OR c=?)".
		mWhereClause.append("(");
		mWhereClause.append(newClause);
		mWhereClause.append(")");
		if (parameters != null) {
			for (String parameter : parameters) {
				mParameters.add(parameter);
			}
		}
	}

	/**
	 * Returns an empty string when no clause was added.
	 */
	public String getSelection() {
		return mWhereClause.toString();
	}

	public String[] getParameters() {
		return mParameters.toArray(new String[mParameters.size()]);
	}
}
