/*
 * The stub back end's web pages that the app shows in its authenticated web view: the privacy centre, a user's
 * interests, a guide's setup and a sponsor's contact form. Each is plain HTML that asks the app's GuidebookAuth bridge for the session token,
 * says whose session it has, and closes itself when done.
 */
package com.sydato.stubserver;

class WebPages {

    WebPages(BuilderServer server) {
        server.route("GET", "/gdpr-webview/", request -> page("Privacy Center"));
        server.route("GET", "/user-interests-webview/", request -> page("Interests"));
        server.route("GET", "/onboarding-flow/", request -> page("Guide setup"));
        server.route("GET", "/sponsor-to-attendee-webview/", request -> page("Contact"));
    }

    private static BuilderServer.Response page(String title) {
        return new BuilderServer.Response(200, "<!DOCTYPE html>\n<html><head><title>" + title + "</title></head><body>\n"
                + "<h1>" + title + "</h1><p id=\"session\"></p><button onclick=\"window.close()\">Done</button>\n"
                + "<script>\nvar token = window.GuidebookAuth ? GuidebookAuth.getToken() : null;\n"
                + "document.getElementById('session').textContent = token ? 'Signed in' : 'Not signed in';\n</script>\n"
                + "</body></html>\n");
    }
}
