/*
 * Opens people.nsf through LPDatabase and turns a user name into the UNID of the matching profile
 * document found through the "(lookupview)" view.
 */
package com.pelrara.raven.portal;

class LPProfileDatabase extends LPDatabase {

    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Corp, 5724-B88, (C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";

    static final String filename = "people.nsf";


    LPProfileDatabase(LPSessionContext context, String directory) throws PortalException {
        super(context, directory, filename);
    }

    /**
     * Look up the profile uniid for the given user name.
     */
    String getProfileUniIdByName (String username) {
        return this.getRecordUniId("(lookupview)", username);
    }

}
