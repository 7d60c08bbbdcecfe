/*
 * Drives the user form end to end over HTTP and then checks the tables directly. Each test starts
 * from two CAs and no users. It fetches the form with a client that keeps cookies, so that a post
 * goes back in the session that issued the token, and builds a valid submission with filledIn. The
 * sql helper both resets the tables and reads them back.
 */
package security.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Talks HTTP to the Jetty that the build starts, on the database that src/test/resources/web.xml names.
 */
class CreateActionIT {

  private static final String FORM = "http://localhost:8080/user/create!input.action";
  /**
   * AUTO_SERVER lets this process and the running server open the same H2 file at once, and INIT
   * runs schema.sql each time a connection opens.
   */
  private static final String DB = "jdbc:h2:./target/it;AUTO_SERVER=TRUE;INIT=RUNSCRIPT FROM 'classpath:schema.sql'";

  /**
   * The CookieManager carries the session cookie from get to post, so a posted token belongs to
   * the session that issued it.
   */
  private final HttpClient browser = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

  @BeforeEach
  void twoTrustedCas() throws SQLException {
    // Certificate rows are deleted first because they point at usr and ca rows through usr_id and
    // ca_id.
    sql("DELETE FROM certificate; DELETE FROM usr; DELETE FROM ca;"
        + " INSERT INTO ca (subject_string) VALUES ('CN=Root One,O=Test'), ('CN=Root Two,O=Test')");
  }

  @Test
  void showsTheForm() throws Exception {
    String page = get();
    for (String name : new String[] {"theName", "theSurname", "theInstitution", "thePhoneNumber", "theEmailAddress", "subject"})
      assertTrue(page.contains("<input type=\"text\" name=\"" + name + "\""), name);
    assertTrue(page.contains("<textarea name=\"theAddress\""));
    // Each CA subject serves as both the option's value and its label, and that value is what
    // execute later matches against ca.subject_string.
    assertTrue(page.contains("<option value=\"CN=Root One,O=Test\">CN=Root One,O=Test</option>"));
    assertTrue(page.contains("<option value=\"CN=Root Two,O=Test\">CN=Root Two,O=Test</option>"));
    assertTrue(page.contains("<input type=\"hidden\" name=\"token\""));
    assertTrue(page.contains("<input type=\"submit\" value=\"Create user\""));
    assertTrue(page.contains("function validateForm_create()"));
    assertTrue(page.contains("<script src=\"/static/utils.js\">"));
  }

  @Test
  void createsTheUserAndItsCertificate() throws Exception {
    HttpResponse<String> answer = post(filledIn(get()));
    // HttpClient does not follow redirects by default, so the test sees the 302 back to the form
    // directly.
    assertEquals(302, answer.statusCode());
    assertEquals(FORM, answer.headers().firstValue("Location").orElse(""));
    // The newline in the address survives the round trip, and the certificate joins to Root Two,
    // the CA that was posted.
    assertEquals("Ada|Lovelace|Analytical Society|12 St James's Square\nLondon|+44 20 0000|ada@example.org|CN=Ada Lovelace|CN=Root Two,O=Test",
        sql("SELECT u.name || '|' || u.surname || '|' || u.institution || '|' || u.address || '|' || u.phone_number || '|'"
            + " || u.email_address || '|' || c.subject_string || '|' || ca.subject_string"
            + " FROM usr u JOIN certificate c ON c.usr_id = u.id JOIN ca ON ca.id = c.ca_id"));
    assertEquals("1", sql("SELECT count(*) FROM certificate"));
  }

  @Test
  void refusesAnEmptyFieldAndKeepsWhatWasTyped() throws Exception {
    Map<String, String> fields = filledIn(get());
    // A surname of one space must still count as empty, so the check has to look past whitespace.
    fields.put("theSurname", " ");
    HttpResponse<String> answer = post(fields);
    assertEquals(200, answer.statusCode());
    assertTrue(answer.body().contains("<span class=\"errorMessage\">Family name is required.</span>"));
    assertTrue(answer.body().contains("name=\"theName\" size=\"40\" value=\"Ada\""));
    // The sent-back form keeps the posted CA selected, which works only because prepare refilled
    // trustedCas for the failed request.
    assertTrue(answer.body().contains("<option value=\"CN=Root Two,O=Test\" selected=\"selected\">"));
    assertEquals("0", sql("SELECT count(*) FROM usr"));
  }

  @Test
  void onlyTheFirstSubmissionOfAFreshTokenCreatesAUser() throws Exception {
    Map<String, String> fields = filledIn(get());
    post(fields);
    // The second post reuses the token the first one spent, so it must not create a second user.
    post(fields);
    fields.remove("token");
    // With no token at all, the submission is answered 200 with the form page instead of being
    // processed.
    HttpResponse<String> withoutToken = post(fields);
    assertEquals(200, withoutToken.statusCode());
    assertTrue(withoutToken.body().contains("function validateForm_create()"));
    assertEquals("1", sql("SELECT count(*) FROM usr"));
  }

  private String get() throws Exception {
    return browser.send(HttpRequest.newBuilder(URI.create(FORM)).build(), HttpResponse.BodyHandlers.ofString()).body();
  }

  private HttpResponse<String> post(Map<String, String> fields) throws Exception {
    String body = fields.entrySet().stream()
        .map(field -> URLEncoder.encode(field.getKey(), StandardCharsets.UTF_8) + "=" + URLEncoder.encode(field.getValue(), StandardCharsets.UTF_8))
        .collect(Collectors.joining("&"));
    return browser.send(HttpRequest.newBuilder(URI.create("http://localhost:8080/user/create.action"))
        .header("Content-Type", "application/x-www-form-urlencoded")
        .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
  }

  private static Map<String, String> filledIn(String page) {
    // The regex pulls the token from the hidden field, and the test fails at the next line if the
    // page has none.
    Matcher token = Pattern.compile("name=\"token\" value=\"([^\"]+)\"").matcher(page);
    assertTrue(token.find());
    Map<String, String> fields = new LinkedHashMap<>();
    // struts.token.name tells Struts which parameter carries the token.
    fields.put("struts.token.name", "token");
    fields.put("token", token.group(1));
    fields.put("theName", "Ada");
    fields.put("theSurname", "Lovelace");
    fields.put("theInstitution", "Analytical Society");
    fields.put("theAddress", "12 St James's Square\nLondon");
    fields.put("thePhoneNumber", "+44 20 0000");
    fields.put("theEmailAddress", "ada@example.org");
    fields.put("subject", "CN=Ada Lovelace");
    fields.put("caSubject", "CN=Root Two,O=Test");
    return fields;
  }

  // Runs the statements; answers the first column of a query's first row.
  private static String sql(String statements) throws SQLException {
    try (Connection connection = DriverManager.getConnection(DB); Statement statement = connection.createStatement()) {
      // execute returns false when the first result is an update count, as with the reset script,
      // and the helper then returns null.
      if (!statement.execute(statements))
        return null;
      ResultSet row = statement.getResultSet();
      // Only the first column of the first row is read, and each query used here yields a single
      // row.
      row.next();
      return row.getString(1);
    }
  }
}
