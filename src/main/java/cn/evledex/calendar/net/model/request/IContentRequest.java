package cn.evledex.calendar.net.model.request;

import java.io.IOException;

/**
 * The body of a calendar request, an XML "object" of named int and string values.
 */
public interface IContentRequest {

	String fmtRequestToXmlString() throws IOException;
}
