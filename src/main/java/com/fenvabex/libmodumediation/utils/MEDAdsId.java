/*
 * Holds the mediation ad unit ids and one switch, each read from app meta-data when the class is
 * first loaded.
 */
package com.fenvabex.libmodumediation.utils;

import com.fenvabex.utils.MetaDataUtils;

public class MEDAdsId {

    /**
     * Resolved once at class load; callers check each value with Validator.idIsValid and treat an
     * invalid one as not configured.
     */
    public static String MED_SPLASHID = MetaDataUtils.getValueCaseToString("modu_mediation_splashid");
    public static String MED_BANNERID = MetaDataUtils.getValueCaseToString("modu_mediation_bannerid");
    public static String MED_INTERID = MetaDataUtils.getValueCaseToString("modu_mediation_interid");
    public static String MED_VIDEOID = MetaDataUtils.getValueCaseToString("modu_mediation_videoid");
    public static String MED_FEEDLISTID = MetaDataUtils.getValueCaseToString("modu_mediation_feedlist");

    public static String MED_AFSENDIPU = MetaDataUtils.getValueCaseToString("modu_send_afipu");


}
