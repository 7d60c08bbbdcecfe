<#-- Struts' xhtml form-validate.ftl for a form without onsubmit, plus utils.js: validation.js calls it, and the page has no s:head to load it. -->
<#if parameters.validate!false == true>
	<@s.script src="${base}${parameters.staticContentPath}/utils.js" />
	<@s.script src="${base}${parameters.staticContentPath}/xhtml/validation.js" />
	${tag.addParameter('onsubmit', "return validateForm_${parameters.escapedId}();")}
</#if>
