/*
 * Renders the user-creation page as a servlet: a heading and a "fields are required" note, then a
 * Struts 2 form whose body holds a token, six text fields, a text area, a CA select list and a
 * submit button. _jspService gets a PageContext from the shared JspFactory, writes the static
 * markup and calls formTag. formTag calls one helper per nested tag and passes the form handler as
 * each one's parent. Each helper borrows a handler from one of the seven pools built in _jspInit
 * and returns it to that same pool. A true result from any helper (doEndTag gave SKIP_PAGE) passes
 * upward and ends the page, so _jspInit must have run before any request and _jspDestroy must run
 * only after the last.
 */
package jsp.WEB_002dINF.p.user;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.Constants;
import org.apache.jasper.runtime.TagHandlerPool;
import org.glassfish.jsp.api.ResourceInjector;

/**
 * Servlet for the user creation page.
 * It uses TagHandlerPool instances to recycle tag handlers.
 */
public final class create_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  // This factory provides implicit objects such as pageContext
  private static final JspFactory jspFactory = JspFactory.getDefaultFactory();

  // The following list tells the container which resources this jsp depends on.
  private static List<String> dependants = null;
  static {
    // Built once when the class loads and shared by every instance; it holds exactly one entry,
    // the shared taglib include.
    dependants = new ArrayList<>(1);
    dependants.add("/WEB-INF/p/shared/taglibs.jsp");
  }
  /**
   * Returns the static list itself, so every caller sees the same list object.
   */
  public List<String> getDependants() {
    return dependants;
  }

  // Tag handler pools
  private TagHandlerPool textareaPool;
  private TagHandlerPool tokenPool;
  private TagHandlerPool submitPool;
  private TagHandlerPool formPool;
  /**
   * textFieldPool serves only the subject field (textField5), which sets no value or disabled
   * attributes; textFieldValuePool serves the five fields textField0 to textField4, which set
   * both.
   */
  private TagHandlerPool textFieldPool;
  private TagHandlerPool selectPool;
  private TagHandlerPool textFieldValuePool;

  // The JSP page initializer: create the tag handler pools
  public void _jspInit() {
    // Every helper calls get on one of these fields, so a request served before this runs would
    // fail with a NullPointerException inside the try block of _jspService.
    textareaPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
    tokenPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
    submitPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
    formPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
    textFieldPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
    selectPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
    textFieldValuePool = TagHandlerPool.getTagHandlerPool(getServletConfig());

  }

  // The JSP page finalizer: release the tag handler pools
  public void _jspDestroy() {
    // All seven pools are released here; no helper may run after this, since each would then use a
    // released pool.
    textareaPool.release();
    tokenPool.release();
    submitPool.release();
    formPool.release();
    textFieldPool.release();
    selectPool.release();
    textFieldValuePool.release();

  }

  /**
   * Reassigned from a servlet-context attribute on every request; it stays null when that
   * attribute is absent.
   */
  private ResourceInjector resourceInjector;
  // This method is the entry point to this jsp
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
      throws java.io.IOException, ServletException {

    // local variables
    PageContext pageContext = null;
    ServletContext application = null;
    JspWriter out = null;

    try {
      // set response properties
      response.setContentType("text/html");

      // initialize local vars
      pageContext = jspFactory.getPageContext(this, request, response, null, true, Constants.DEFAULT_BUFFER_SIZE, true);
      // The preceding call asks for a page context with a session, the default buffer size and
      // auto-flush; the writer taken from it is the one that all later output goes to.
      application = pageContext.getServletContext();
      out = pageContext.getOut();
      // The attribute is cast without a type check, so a value of another type raises
      // ClassCastException, which the catch below handles like any other page error.
      resourceInjector = (ResourceInjector) application.getAttribute("com.sun.appserv.jsp.resource.injector");

      // Thirteen single newlines go into the response body ahead of the heading.
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write("<h1>Create a new user:</h1>\n\n<p>All the fields below are required.</p>\n");
      // A true result means some tag asked to skip the rest of the page; returning here still runs
      // the finally block, so the page context is released either way.
      if (formTag(pageContext))
        return;
    } catch (Throwable t) {
      // A SkipPageException ends the page quietly. Any other throwable first discards output still
      // held in the buffer, so a half-built page is not sent with the error. It then goes to the
      // page context's error handling, or is wrapped in a ServletException when the page context
      // was never obtained.
      if (!(t instanceof SkipPageException)){
        if (out != null && out.getBufferSize() != JspWriter.NO_BUFFER)
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every path, including the early return and the error paths, so the page context is
      // handed back exactly once per request.
      jspFactory.releasePageContext(pageContext);
    }
  }

  /**
   * Drives the s:form tag through its full lifecycle and calls the nested-tag helpers in page
   * order. Returns true only when the form or a nested tag asked to skip the rest of the page.
   */
  private boolean formTag(PageContext jspPageContext)
      throws Throwable {

    JspWriter out = jspPageContext.getOut();
    //  s:form
    org.apache.struts2.views.jsp.ui.FormTag _jspx_th_s_form_0 = (org.apache.struts2.views.jsp.ui.FormTag) formPool.get(org.apache.struts2.views.jsp.ui.FormTag.class);
    _jspx_th_s_form_0.setPageContext(jspPageContext);
    _jspx_th_s_form_0.setParent(null);
    // Tag attributes are passed as strings; the tag itself interprets "true".
    _jspx_th_s_form_0.setValidate("true");
    int _jspx_eval_s_form_0 = _jspx_th_s_form_0.doStartTag();
    // SKIP_BODY leaves out the whole body. EVAL_BODY_INCLUDE writes the body straight to the
    // current writer. Any other result (buffered evaluation) pushes a BodyContent, so the form tag
    // can read the body before it is written.
    if (_jspx_eval_s_form_0 != Tag.SKIP_BODY) {
      if (_jspx_eval_s_form_0 != Tag.EVAL_BODY_INCLUDE) {
        // After pushBody, jspPageContext.getOut returns the BodyContent. The nested helpers
        // receive the same page context, so their output goes into this buffer as well.
        out = jspPageContext.pushBody();
        _jspx_th_s_form_0.setBodyContent((BodyContent) out);
        _jspx_th_s_form_0.doInitBody();
      }
      // The whole body, every field included, is written again for as long as doAfterBody returns
      // EVAL_BODY_AGAIN; any other value ends the loop after one pass.
      do {
        out.write("\n\t\t");
        // Each helper's true result returns at once, so the remaining fields, doAfterBody and
        // doEndTag are not reached.
        if (tokenTag(_jspx_th_s_form_0, jspPageContext))
          return true;
        out.write("\n\t\t\n\t\t");
        if (textField0(_jspx_th_s_form_0, jspPageContext))
          return true;
        out.write("\n\t\t\t\n\t\t");
        if (textField1(_jspx_th_s_form_0, jspPageContext))
          return true;
        out.write("\n\t\t\t\n\t\t");
        if (textField2(_jspx_th_s_form_0, jspPageContext))
          return true;
        out.write("\n\t\t\t\n\t\t");
        if (textAreaTag(_jspx_th_s_form_0, jspPageContext))
          return true;
        out.write("\n\t\t\t\n\t\t");
        if (textField3(_jspx_th_s_form_0, jspPageContext))
          return true;
        out.write("\n\t\t\t\n\t\t");
        if (textField4(_jspx_th_s_form_0, jspPageContext))
          return true;
        // This heading sits inside the form body, so it is buffered along with the fields around
        // it.
        out.write("\n\t\t\n\t\t<h2>Certificate information</h2>\n\t\t");
        if (textField5(_jspx_th_s_form_0, jspPageContext))
          return true;
        out.write("\n  \t\t");
        if (selectTag(_jspx_th_s_form_0, jspPageContext))
          return true;
        out.write("\n  \t\t\n\t\t");
        if (submitTag(_jspx_th_s_form_0, jspPageContext))
          return true;
        out.write('\n');
        int evalDoAfterBody = _jspx_th_s_form_0.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_s_form_0 != Tag.EVAL_BODY_INCLUDE)
        out = jspPageContext.popBody();
    }
    // The handler is returned to formPool on both branches; only a SKIP_PAGE result turns into
    // true.
    if (_jspx_th_s_form_0.doEndTag() == Tag.SKIP_PAGE) {
      formPool.reuse(_jspx_th_s_form_0);
      return true;
    }
    formPool.reuse(_jspx_th_s_form_0);
    return false;

  }

  /**
   * Every helper below follows this pattern: borrow a handler from its pool, set the page context
   * and the form as parent, set the attributes, call doStartTag, then let doEndTag decide whether
   * the page stops, and return the handler to the pool it came from.
   */
  private boolean tokenTag(JspTag _jspx_th_s_form_0, PageContext jspPageContext)
    throws Throwable {
    //  s:token
    org.apache.struts2.views.jsp.ui.TokenTag _jspx_th_s_token_0 = (org.apache.struts2.views.jsp.ui.TokenTag) tokenPool.get(org.apache.struts2.views.jsp.ui.TokenTag.class);
    _jspx_th_s_token_0.setPageContext(jspPageContext);
    _jspx_th_s_token_0.setParent((Tag) _jspx_th_s_form_0);
    // The start result is ignored because nothing is nested inside this tag; the rendering result
    // that matters comes from doEndTag.
    _jspx_th_s_token_0.doStartTag();
    if (_jspx_th_s_token_0.doEndTag() == Tag.SKIP_PAGE) {
      tokenPool.reuse(_jspx_th_s_token_0);
      return true;
    }
    tokenPool.reuse(_jspx_th_s_token_0);
    return false;
  }

  private boolean textField0(JspTag _jspx_th_s_form_0, PageContext jspPageContext)
    throws Throwable {
    //  s:textfield
    org.apache.struts2.views.jsp.ui.TextFieldTag _jspx_th_s_textfield_0 = (org.apache.struts2.views.jsp.ui.TextFieldTag) textFieldValuePool.get(org.apache.struts2.views.jsp.ui.TextFieldTag.class);
    _jspx_th_s_textfield_0.setPageContext(jspPageContext);
    _jspx_th_s_textfield_0.setParent((Tag) _jspx_th_s_form_0);
    // The submitted parameter name and the displayed value differ. This field posts as theName,
    // but its shown value comes from the Struts %{name} expression, so a name property holding
    // "Ada" appears in the box that submits theName.
    _jspx_th_s_textfield_0.setName("theName");
    _jspx_th_s_textfield_0.setLabel("Given name");
    _jspx_th_s_textfield_0.setSize("40");
    _jspx_th_s_textfield_0.setValue("%{name}");
    _jspx_th_s_textfield_0.setDisabled("false");
    _jspx_th_s_textfield_0.setCssClass("registrationField");
    _jspx_th_s_textfield_0.doStartTag();
    if (_jspx_th_s_textfield_0.doEndTag() == Tag.SKIP_PAGE) {
      textFieldValuePool.reuse(_jspx_th_s_textfield_0);
      return true;
    }
    textFieldValuePool.reuse(_jspx_th_s_textfield_0);
    return false;
  }

  /**
   * Same shape as textField0, for the family name: it posts theSurname and shows %{surname}.
   */
  private boolean textField1(JspTag _jspx_th_s_form_0, PageContext jspPageContext)
    throws Throwable {
    //  s:textfield
    org.apache.struts2.views.jsp.ui.TextFieldTag _jspx_th_s_textfield_1 = (org.apache.struts2.views.jsp.ui.TextFieldTag) textFieldValuePool.get(org.apache.struts2.views.jsp.ui.TextFieldTag.class);
    _jspx_th_s_textfield_1.setPageContext(jspPageContext);
    _jspx_th_s_textfield_1.setParent((Tag) _jspx_th_s_form_0);
    _jspx_th_s_textfield_1.setName("theSurname");
    _jspx_th_s_textfield_1.setDisabled("false");
    _jspx_th_s_textfield_1.setLabel("Family name");
    _jspx_th_s_textfield_1.setSize("40");
    _jspx_th_s_textfield_1.setValue("%{surname}");
    _jspx_th_s_textfield_1.setCssClass("registrationField");
    _jspx_th_s_textfield_1.doStartTag();
    if (_jspx_th_s_textfield_1.doEndTag() == Tag.SKIP_PAGE) {
      textFieldValuePool.reuse(_jspx_th_s_textfield_1);
      return true;
    }
    textFieldValuePool.reuse(_jspx_th_s_textfield_1);
    return false;
  }

  /**
   * Institution field: it posts theInstitution and shows %{institution}.
   */
  private boolean textField2(JspTag _jspx_th_s_form_0, PageContext jspPageContext)
    throws Throwable {
    //  s:textfield
    org.apache.struts2.views.jsp.ui.TextFieldTag _jspx_th_s_textfield_2 = (org.apache.struts2.views.jsp.ui.TextFieldTag) textFieldValuePool.get(org.apache.struts2.views.jsp.ui.TextFieldTag.class);
    _jspx_th_s_textfield_2.setPageContext(jspPageContext);
    _jspx_th_s_textfield_2.setParent((Tag) _jspx_th_s_form_0);
    _jspx_th_s_textfield_2.setName("theInstitution");
    _jspx_th_s_textfield_2.setDisabled("false");
    _jspx_th_s_textfield_2.setLabel("Institution");
    _jspx_th_s_textfield_2.setSize("40");
    _jspx_th_s_textfield_2.setValue("%{institution}");
    _jspx_th_s_textfield_2.setCssClass("registrationField");
    _jspx_th_s_textfield_2.doStartTag();
    if (_jspx_th_s_textfield_2.doEndTag() == Tag.SKIP_PAGE) {
      textFieldValuePool.reuse(_jspx_th_s_textfield_2);
      return true;
    }
    textFieldValuePool.reuse(_jspx_th_s_textfield_2);
    return false;
  }

  private boolean textAreaTag(JspTag _jspx_th_s_form_0, PageContext jspPageContext)
    throws Throwable {
    //  s:textarea
    org.apache.struts2.views.jsp.ui.TextareaTag _jspx_th_s_textarea_0 = (org.apache.struts2.views.jsp.ui.TextareaTag) textareaPool.get(org.apache.struts2.views.jsp.ui.TextareaTag.class);
    _jspx_th_s_textarea_0.setPageContext(jspPageContext);
    _jspx_th_s_textarea_0.setParent((Tag) _jspx_th_s_form_0);
    // Multi-line address input, 4 rows by 30 columns. It uses textareaPool rather than a
    // text-field pool because its handler class differs.
    _jspx_th_s_textarea_0.setName("theAddress");
    _jspx_th_s_textarea_0.setDisabled("false");
    _jspx_th_s_textarea_0.setLabel("Address");
    _jspx_th_s_textarea_0.setRows("4");
    _jspx_th_s_textarea_0.setCols("30");
    _jspx_th_s_textarea_0.setValue("%{address}");
    _jspx_th_s_textarea_0.setCssClass("registrationField");
    _jspx_th_s_textarea_0.doStartTag();
    if (_jspx_th_s_textarea_0.doEndTag() == Tag.SKIP_PAGE) {
      textareaPool.reuse(_jspx_th_s_textarea_0);
      return true;
    }
    textareaPool.reuse(_jspx_th_s_textarea_0);
    return false;
  }

  /**
   * Phone field: it posts thePhoneNumber and shows %{phoneNumber}.
   */
  private boolean textField3(JspTag _jspx_th_s_form_0, PageContext jspPageContext)
    throws Throwable {
    //  s:textfield
    org.apache.struts2.views.jsp.ui.TextFieldTag _jspx_th_s_textfield_3 = (org.apache.struts2.views.jsp.ui.TextFieldTag) textFieldValuePool.get(org.apache.struts2.views.jsp.ui.TextFieldTag.class);
    _jspx_th_s_textfield_3.setPageContext(jspPageContext);
    _jspx_th_s_textfield_3.setParent((Tag) _jspx_th_s_form_0);
    _jspx_th_s_textfield_3.setName("thePhoneNumber");
    _jspx_th_s_textfield_3.setDisabled("false");
    _jspx_th_s_textfield_3.setLabel("Phone");
    _jspx_th_s_textfield_3.setSize("40");
    _jspx_th_s_textfield_3.setValue("%{phoneNumber}");
    _jspx_th_s_textfield_3.setCssClass("registrationField");
    _jspx_th_s_textfield_3.doStartTag();
    if (_jspx_th_s_textfield_3.doEndTag() == Tag.SKIP_PAGE) {
      textFieldValuePool.reuse(_jspx_th_s_textfield_3);
      return true;
    }
    textFieldValuePool.reuse(_jspx_th_s_textfield_3);
    return false;
  }

  /**
   * Email field: it posts theEmailAddress and shows %{emailAddress}.
   */
  private boolean textField4(JspTag _jspx_th_s_form_0, PageContext jspPageContext)
    throws Throwable {
    //  s:textfield
    org.apache.struts2.views.jsp.ui.TextFieldTag _jspx_th_s_textfield_4 = (org.apache.struts2.views.jsp.ui.TextFieldTag) textFieldValuePool.get(org.apache.struts2.views.jsp.ui.TextFieldTag.class);
    _jspx_th_s_textfield_4.setPageContext(jspPageContext);
    _jspx_th_s_textfield_4.setParent((Tag) _jspx_th_s_form_0);
    _jspx_th_s_textfield_4.setName("theEmailAddress");
    _jspx_th_s_textfield_4.setDisabled("false");
    _jspx_th_s_textfield_4.setLabel("Email");
    _jspx_th_s_textfield_4.setSize("40");
    _jspx_th_s_textfield_4.setValue("%{emailAddress}");
    _jspx_th_s_textfield_4.setCssClass("registrationField");
    _jspx_th_s_textfield_4.doStartTag();
    if (_jspx_th_s_textfield_4.doEndTag() == Tag.SKIP_PAGE) {
      textFieldValuePool.reuse(_jspx_th_s_textfield_4);
      return true;
    }
    textFieldValuePool.reuse(_jspx_th_s_textfield_4);
    return false;
  }

  private boolean textField5(JspTag _jspx_th_s_form_0, PageContext jspPageContext)
    throws Throwable {
    //  s:textfield
    org.apache.struts2.views.jsp.ui.TextFieldTag _jspx_th_s_textfield_5 = (org.apache.struts2.views.jsp.ui.TextFieldTag) textFieldPool.get(org.apache.struts2.views.jsp.ui.TextFieldTag.class);
    _jspx_th_s_textfield_5.setPageContext(jspPageContext);
    _jspx_th_s_textfield_5.setParent((Tag) _jspx_th_s_form_0);
    // Unlike the five fields above, this one sets no value expression and no disabled flag, and it
    // is slightly wider (45).
    _jspx_th_s_textfield_5.setName("subject");
    _jspx_th_s_textfield_5.setSize("45");
    _jspx_th_s_textfield_5.setLabel("Subject");
    _jspx_th_s_textfield_5.setCssClass("registrationField");
    _jspx_th_s_textfield_5.doStartTag();
    if (_jspx_th_s_textfield_5.doEndTag() == Tag.SKIP_PAGE) {
      textFieldPool.reuse(_jspx_th_s_textfield_5);
      return true;
    }
    textFieldPool.reuse(_jspx_th_s_textfield_5);
    return false;
  }

  private boolean selectTag(JspTag _jspx_th_s_form_0, PageContext jspPageContext)
    throws Throwable {
    //  s:select
    org.apache.struts2.views.jsp.ui.SelectTag _jspx_th_s_select_0 = (org.apache.struts2.views.jsp.ui.SelectTag) selectPool.get(org.apache.struts2.views.jsp.ui.SelectTag.class);
    _jspx_th_s_select_0.setPageContext(jspPageContext);
    _jspx_th_s_select_0.setParent((Tag) _jspx_th_s_form_0);
    _jspx_th_s_select_0.setName("caSubject");
    // Options come from the request attribute trustedCas. Key and label both read subjectString,
    // so for an entry whose subjectString is "CN=Root" the option submits "CN=Root" as caSubject
    // and also shows "CN=Root".
    _jspx_th_s_select_0.setList("#request.trustedCas");
    _jspx_th_s_select_0.setListKey("subjectString");
    _jspx_th_s_select_0.setListValue("subjectString");
    _jspx_th_s_select_0.setLabel("CA");
    _jspx_th_s_select_0.doStartTag();
    if (_jspx_th_s_select_0.doEndTag() == Tag.SKIP_PAGE) {
      selectPool.reuse(_jspx_th_s_select_0);
      return true;
    }
    selectPool.reuse(_jspx_th_s_select_0);
    return false;
  }

  private boolean submitTag(JspTag _jspx_th_s_form_0, PageContext jspPageContext)
    throws Throwable {
    //  s:submit
    org.apache.struts2.views.jsp.ui.SubmitTag _jspx_th_s_submit_0 = (org.apache.struts2.views.jsp.ui.SubmitTag) submitPool.get(org.apache.struts2.views.jsp.ui.SubmitTag.class);
    _jspx_th_s_submit_0.setPageContext(jspPageContext);
    _jspx_th_s_submit_0.setParent((Tag) _jspx_th_s_form_0);
    // The expression wraps a quoted literal, so the button label evaluates to the fixed text
    // Create user.
    _jspx_th_s_submit_0.setValue("%{'Create user'}");
    _jspx_th_s_submit_0.setDisabled("false");
    _jspx_th_s_submit_0.doStartTag();
    if (_jspx_th_s_submit_0.doEndTag() == Tag.SKIP_PAGE) {
      submitPool.reuse(_jspx_th_s_submit_0);
      return true;
    }
    submitPool.reuse(_jspx_th_s_submit_0);
    return false;
  }

}
