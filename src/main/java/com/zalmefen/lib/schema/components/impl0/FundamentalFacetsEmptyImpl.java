package com.zalmefen.lib.schema.components.impl0;

/**
 * anySimpleType: the value is the string itself.
 */
class FundamentalFacetsEmptyImpl extends FundamentalFacetsStringImpl {
}
