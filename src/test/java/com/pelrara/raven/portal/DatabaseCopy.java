/*
 * Builds test data by copying src/main/dbdata into a new temporary directory and pointing the
 * system property dbserver.data at it. addUser then writes Person documents, and optionally group
 * membership, into that copy's names.nsf through a local session. credentials and tokenCredentials
 * build PortalUserCredentials from proxy requests, so code that needs a signed-in user can be
 * called without a servlet container. Tests call make before addUser.
 */
package com.pelrara.raven.portal;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Stream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesFactory;

/**
 * Test data: a copy of the shipped databases (src/main/dbdata) in a temporary data directory,
 * named by the system property dbserver.data, with test users added to its names.nsf.
 */
public final class DatabaseCopy {

    /**
     * Each call makes a new directory and moves dbserver.data to it; earlier copies stay on disk.
     */
    public static File make() throws Exception {
        Path source = Paths.get("src/main/dbdata");
        File dir = Files.createTempDirectory("dbdata").toFile();
        // Files.walk gives each directory before its contents, so createDirectories always runs
        // before the files in it are copied.
        try (Stream<Path> paths = Files.walk(source)) {
            for (Iterator<Path> it = paths.iterator(); it.hasNext();) {
                Path path = it.next();
                // The relative path is resolved as a string, so it works even if the source and
                // the temporary directory are on different file systems.
                Path target = dir.toPath().resolve(source.relativize(path).toString());
                if (Files.isDirectory(path))
                    Files.createDirectories(target);
                else
                    Files.copy(path, target);
            }
        }
        System.setProperty("dbserver.data", dir.getPath());
        return dir;
    }

    /** Adds a Person document to names.nsf and, when group is given, the user to that group. */
    public static void addUser(String fullName, String shortName, String password, String token, String group) throws Exception {
        // A null server opens names.nsf through a local session.
        Database names = NotesFactory.createSession().getDatabase(null, "names.nsf");
        Document person = names.createDocument();
        person.replaceItemValue("Form", "Person");
        person.replaceItemValue("FullName", fullName);
        person.replaceItemValue("ShortName", shortName);
        person.replaceItemValue("HTTPPassword", password);
        person.replaceItemValue("SignInToken", token);
        person.save(true);
        if (group != null) {
            // The group document is found by an exact key match in the Groups view, and the full
            // name is appended to its Members item.
            Document doc = names.getView("Groups").getDocumentByKey(group, true);
            Vector members = doc.getItemValue("Members");
            members.addElement(fullName);
            doc.replaceItemValue("Members", members);
            doc.save(true);
        }
    }

    /** The credentials of a request that signs in with Basic authentication. */
    public static PortalUserCredentials credentials(String user, String password) throws Exception {
        // Same header form as EmbeddedWebApp.open builds: user:password in UTF-8, base64-encoded.
        String header = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        return new PortalUserCredentials(request(header), null);
    }

    /** The credentials of a request that signs in with a sign-in token. */
    public static PortalUserCredentials tokenCredentials(String token) throws Exception {
        return new PortalUserCredentials(request(null), null, token);
    }

    /**
     * The request answers getSession and a case-insensitive getHeader("Authorization"); every
     * other method returns "" if it returns a String, else null.
     */
    private static HttpServletRequest request(String authorization) {
        Map<String, Object> attributes = new HashMap<>();
        // The session keeps values only through putValue and getValue, in a map owned by this one
        // request.
        HttpSession session = (HttpSession) Proxy.newProxyInstance(DatabaseCopy.class.getClassLoader(), new Class[] {HttpSession.class},
            (proxy, method, args) -> method.getName().equals("putValue") ? attributes.put((String) args[0], args[1])
                                     : method.getName().equals("getValue") ? attributes.get(args[0]) : null);
        return (HttpServletRequest) Proxy.newProxyInstance(DatabaseCopy.class.getClassLoader(), new Class[] {HttpServletRequest.class},
            (proxy, method, args) -> method.getName().equals("getSession") ? session
                                     : method.getName().equals("getHeader") && "Authorization".equalsIgnoreCase((String) args[0]) ? authorization
                                     : method.getReturnType() == String.class ? "" : null);
    }
}
