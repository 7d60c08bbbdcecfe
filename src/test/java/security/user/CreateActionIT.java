package security.user;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Talks HTTP to the Jetty that the build starts, on the database that src/test/resources/web.xml names.
 */
class CreateActionIT {

  private static final String FORM = "http://localhost:8080/user/create!input.action";
  private static final String DB = "jdbc:h2:./target/it;AUTO_SERVER=TRUE;INIT=RUNSCRIPT FROM 'classpath:schema.sql'";

  private final HttpClient browser = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

  @BeforeEach
  void twoTrustedCas() throws SQLException {
    sql("DELETE FROM certificate; DELETE FROM usr; DELETE FROM ca;"
        + " INSERT INTO ca (subject_string) VALUES ('CN=Root One,O=Test'), ('CN=Root Two,O=Test')");
  }

  @Test
  void showsTheForm() throws Exception {
    String page = get();
    for (String name : new String[] {"theName", "theSurname", "theInstitution", "thePhoneNumber", "theEmailAddress", "subject"})
      assertTrue(page.contains("<input type=\"text\" name=\"" + name + "\""), name);
    assertTrue(page.contains("<textarea name=\"theAddress\""));
    assertTrue(page.contains("<option value=\"CN=Root One,O=Test\">CN=Root One,O=Test</option>"));
    assertTrue(page.contains("<option value=\"CN=Root Two,O=Test\">CN=Root Two,O=Test</option>"));
    assertTrue(page.contains("<input type=\"hidden\" name=\"token\""));
    assertTrue(page.contains("<input type=\"submit\" value=\"Create user\""));
    assertTrue(page.contains("function validateForm_create()"));
  }

  private String get() throws Exception {
    return browser.send(HttpRequest.newBuilder(URI.create(FORM)).build(), HttpResponse.BodyHandlers.ofString()).body();
  }

  // Runs the statements; answers the first column of a query's first row.
  private static String sql(String statements) throws SQLException {
    try (Connection connection = DriverManager.getConnection(DB); Statement statement = connection.createStatement()) {
      if (!statement.execute(statements))
        return null;
      ResultSet row = statement.getResultSet();
      row.next();
      return row.getString(1);
    }
  }
}
