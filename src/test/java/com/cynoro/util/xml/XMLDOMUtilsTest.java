/*
 * Parses XML text and streams with XMLDOMUtils, expecting malformed text and schema violations to
 * fail with different exception types.
 */
package com.cynoro.util.xml;

import static org.junit.jupiter.api.Assertions.*;

import com.cynoro.util.exceptions.InternalErrorException;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** XML documents, with and without a schema. */
public class XMLDOMUtilsTest {

    private static final String SCHEMA = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
            + "<xs:element name='note'><xs:complexType><xs:sequence>"
            + "<xs:element name='to' type='xs:string'/><xs:element name='count' type='xs:int'/>"
            + "</xs:sequence></xs:complexType></xs:element></xs:schema>";

    @Test
    void parsesDocuments(@TempDir Path folder) throws Exception {
        // No schema is given, so the non-integer count is expected to parse.
        assertEquals("Ann", XMLDOMUtils.getDocument("<note><to>Ann</to><count>x</count></note>")
                .getElementsByTagName("to").item(0).getTextContent());
        // The unclosed to element makes the text malformed, which surfaces as
        // InternalErrorException.
        assertThrows(InternalErrorException.class, () -> XMLDOMUtils.getDocument("<note><to>Ann</note>"));

        Path schema = folder.resolve("note.xsd");
        Files.writeString(schema, SCHEMA);
        // The schema is written to a temporary file and passed by its file URI.
        String uri = schema.toUri().toString();
        assertEquals("3", XMLDOMUtils.getDocument(new ByteArrayInputStream("<note><to>Ann</to><count>3</count></note>".getBytes()), uri)
                .getElementsByTagName("count").item(0).getTextContent());
        // A count of "three" breaks the xs:int type and raises InputFileNotValidException instead.
        assertThrows(InputFileNotValidException.class,
                () -> XMLDOMUtils.getDocument("<note><to>Ann</to><count>three</count></note>", uri));
    }
}
