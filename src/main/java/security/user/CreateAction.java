package security.user;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.struts2.ServletActionContext;

import com.opensymphony.xwork2.ActionSupport;
import com.opensymphony.xwork2.Preparable;

/**
 * Creates a user and its certificate. The page prefills each user field from the property x.
 */
public class CreateAction extends ActionSupport implements Preparable {

  private String name;
  private String surname;
  private String institution;
  private String address;
  private String phoneNumber;
  private String emailAddress;
  private String subject;
  private String caSubject;

  // The database named by the jdbcUrl context-param in web.xml
  private static Connection connect() throws SQLException {
    return DriverManager.getConnection(ServletActionContext.getServletContext().getInitParameter("jdbcUrl"));
  }

  // The page lists the trusted CAs whenever it is shown, after a failed check too.
  public void prepare() throws SQLException {
    List<TrustedCa> trustedCas = new ArrayList<>();
    try (Connection connection = connect();
        ResultSet rows = connection.createStatement().executeQuery("SELECT subject_string FROM ca ORDER BY subject_string")) {
      while (rows.next())
        trustedCas.add(new TrustedCa(rows.getString(1)));
    }
    ServletActionContext.getRequest().setAttribute("trustedCas", trustedCas);
  }

  public String getName() {
    return name;
  }

  public String getSurname() {
    return surname;
  }

  public String getInstitution() {
    return institution;
  }

  public String getAddress() {
    return address;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public String getEmailAddress() {
    return emailAddress;
  }

  public String getSubject() {
    return subject;
  }

  public String getCaSubject() {
    return caSubject;
  }
}
