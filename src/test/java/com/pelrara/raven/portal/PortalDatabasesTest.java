/*
 * Drives the directory database and session context classes directly, without HTTP. data() makes a
 * fresh database copy with an administrator, who has a sign-in token and the KDSAdministrators
 * group, and a plain user. access() opens an LPAccess on a session context built from a user's
 * DatabaseCopy credentials; LPSessionContext(null) without credentials serves where a plain server
 * session is enough. All tests share the one copy, and they use distinct keys (PLACE1, PLACE2, P1
 * and others) so that records left by one test do not meet another's lookups.
 */
package com.pelrara.raven.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

/** The portal's databases through DominoDatabase and the LP*Database classes, on the database server stand-in. */
public class PortalDatabasesTest {

    @BeforeClass
    public static void data() throws Exception {
        DatabaseCopy.make();
        DatabaseCopy.addUser("CN=Ann Admin/O=Acme", "ann", "secret1", "token-ann", "KDSAdministrators");
        DatabaseCopy.addUser("CN=Bob User/O=Acme", "bob", "secret2", "", null);
    }

    private static LPAccess access(String user, String password) throws Exception {
        // The session context constructor throws PortalException when the credentials are refused,
        // as the last test shows.
        return new LPAccess(new LPSessionContext(null, DatabaseCopy.credentials(user, password)));
    }

    @Test
    public void recordIsCreatedModifiedAndRemovedThroughTheLookupViews() throws Exception {
        LPDirectoryDatabase dir = access("bob", "secret2").getDirectoryDatabase();
        Hashtable fields = new Hashtable();
        fields.put("fd_instancename", "Bob User/Acme");
        // getPtr().getUnid() gives the new document's universal id. The next line shows that the
        // id also becomes the record's fd_personid.
        String id = dir.createRecord(fields, "fa_personRec", LPDirectoryDatabase.USER, null).getPtr().getUnid();
        assertEquals(id, ((LPPointer) dir.getUserRecord("Bob User/Acme").firstElement()).getFieldValue("fd_personid"));

        fields.put("fd_personalPlaceID", "PLACE1");
        assertTrue(dir.modifyRecord(fields, dir.getFstRecordByTypeAndInstanceId(LPDirectoryDatabase.USER_RECORD, id)));
        // A second access on the server session reads the change, so the modification was saved to
        // the database.
        LPDirectoryDatabase later = new LPAccess(new LPSessionContext(null)).getDirectoryDatabase();
        assertEquals(id, later.getUserOfPersonalPlace("PLACE1").getFieldValueString("fd_personid"));

        assertTrue(dir.deleteRecord(dir.getFstRecordByTypeAndInstanceId(LPDirectoryDatabase.USER_RECORD, id)));
        // After deletion, both lookups come back empty: the single lookup as null, the list lookup
        // as size 0.
        assertNull(later.getUserOfPersonalPlace("PLACE1"));
        assertEquals(0, dir.getUserRecord("Bob User/Acme").size());
    }

    @Test
    public void removeDocumentRemovesOnlyTheGivenKey() throws Exception {
        LPDirectoryDatabase dir = new LPAccess(new LPSessionContext(null)).getDirectoryDatabase();
        // P1 is a prefix of P12, so removing P1 must match the whole key to leave P12's record in
        // place.
        for (String person : new String[] {"P1", "P12", "Q1"}) {
            Hashtable fields = new Hashtable();
            fields.put("fd_personid", person);
            fields.put("fd_placeID", "PLACE2");
            dir.createRecord(fields, "fa_memberRec", LPDirectoryDatabase.MEMBER, null);
        }
        dir.removeMemberFromPlaces("P1");
        assertEquals(0, dir.getUserMembershipRecords("P1").size());
        assertEquals(1, dir.getUserMembershipRecords("P12").size());
        assertEquals(1, dir.getUserMembershipRecords("Q1").size());
    }

    @Test
    public void readersProtectedRecordIsSeenOnlyThroughTheGroupThatReadersNames() throws Exception {
        // Ann signs in with her abbreviated full name instead of her short name, and is an
        // administrator through the KDSAdministrators group given to addUser.
        assertTrue(access("Ann Admin/Acme", "secret1").getDirectoryDatabase().isPortalAdministrator());
        assertFalse(access("bob", "secret2").getDirectoryDatabase().isPortalAdministrator());
    }

    @Test
    public void wrongPasswordOrTokenIsRefusedWithTheErrorTheSessionContextHandles() throws Exception {
        PortalUserCredentials cred = DatabaseCopy.credentials("bob", "secret2");
        new LPSessionContext(null, cred);
        // The context fills in the credentials' user name, the abbreviated full name, during
        // construction.
        assertEquals("Bob User/Acme", cred.getUserName());
        try {
            new LPSessionContext(null, DatabaseCopy.credentials("bob", "wrong"));
            fail();
        } catch (PortalException e) {
            // A wrong password raises the plain PortalException, not its unauthorized subclass,
            // carrying the ERRMSG_UNAUTHORIZED key.
            assertFalse(e instanceof PortalUnAuthorizedException);
            assertEquals("ERRMSG_UNAUTHORIZED", e.getMessage());
        }
        new LPSessionContext(null, DatabaseCopy.tokenCredentials("token-ann"));
        try {
            // Bob was added with an empty token, so "token-bob" is refused with
            // PortalUnAuthorizedException.
            new LPSessionContext(null, DatabaseCopy.tokenCredentials("token-bob"));
            fail();
        } catch (PortalUnAuthorizedException e) {
            // the SSO branch of the session context: sign in again
        }
    }
}
