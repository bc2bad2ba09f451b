/*
 * Holds string constants only: the company name in short and full form, two contact e-mail
 * addresses, and short lowercase tokens under BATCH_ names; the private constructor prevents
 * instances.
 */
package com.zalmefen.lib.xml;

/**
 * Project/company info.
 *
 */

public final class Info
{
    public final static String COMPANY = "Examplesoft";
    public final static String COMPANY_FULL_NAME = "Examplesoft Group";

    public final static String EMAIL_NICK = "dev1@mail.example";

    public final static String EMAIL_CHAV = "dev2@mail.example";

    public final static String BATCH_XSLT = "xslt";
    public final static String BATCH_XPATH = "xpath";

    public final static String BATCH_SCH = "sch";
    public final static String BATCH_GEN = "gen";
    public final static String BATCH_PP = "pp";
    public final static String BATCH_DTD = "dtd";

    private Info()
    {
    }
}
