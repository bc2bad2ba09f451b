package com.zalmefen.lib.xsl.xpath;

import java.util.Hashtable;

/**
 * List of keys for performance data dictionary.
 */
public final class PerformanceData
	extends Hashtable
{
	/**
	 * Key for the xnumber predicate filter.
	 */
	public static final String pdPredicateFilterXNumber = "etpredicate.filter.xnumber";

	/**
	 * Key for the result of the xnumber predicate filter.
	 */
	public static final String pdPredicateFilterXNumberResult = "etpredicate.filter.xnumber.result";
}
