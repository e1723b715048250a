package com.cynoro.util.xml;

import com.cynoro.util.exceptions.InternalErrorException;

import java.io.InputStream;
import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Utilities to create a DOM Document
 * 
 */
public class XMLDOMUtils {

    /**
     * Gets a DOM Document without validation
     * 
     * @param xmlIS
     * @return Document
     * @throws InternalErrorException
     */
    public static Document getDocument(InputStream xmlIS) throws InternalErrorException {
        try {
            // Without a schema, malformed XML also lands here as a SAXException and is reported as
            // an internal error.
            DocumentBuilder documentBuilder = getDocumentBuilder(null);

            return documentBuilder.parse(xmlIS);
        } catch (Exception e) {
            throw new InternalErrorException(e);
        }
    }

    /**
     * Gets a DOM Document without validation
     * 
     * @param xml
     * @return Document
     * @throws InternalErrorException
     */
    public static Document getDocument(String xml) throws InternalErrorException {
        try {
            DocumentBuilder documentBuilder = getDocumentBuilder(null);
            // Every failure, including a null xml string, surfaces as InternalErrorException. The
            // parser reads the characters themselves, so no charset comes between.
            return documentBuilder.parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            throw new InternalErrorException(e);
        }
    }

    /**
     * Get a DOM Document with validation
     * 
     * @param xmlIS
     * @param schema
     * @return Document
     * @throws InputFileNotValidException
     * @throws InternalErrorException
     */
    public static Document getDocument(InputStream xmlIS, String schema) throws InputFileNotValidException,
            InternalErrorException {

        try {
            DocumentBuilder documentBuilder = getDocumentBuilder(schema);

            // Parse and validation errors both arrive as SAXException and are reported as an
            // invalid input file.
            return documentBuilder.parse(xmlIS);

        } catch (SAXException e) {
            throw new InputFileNotValidException(e.getMessage());
        } catch (Exception e) {

            // I/O failures and an unsupported parser configuration end up here.
            throw new InternalErrorException(e);
        }
    }

    /**
     * Gets a DOM Document with validation
     * 
     * @param xml
     * @param schema
     * @return Document
     * @throws InputFileNotValidException
     * @throws InternalErrorException
     */
    public static Document getDocument(String xml, String schema) throws InputFileNotValidException,
            InternalErrorException {

        try {
            DocumentBuilder documentBuilder = getDocumentBuilder(schema);
            return documentBuilder.parse(new InputSource(new StringReader(xml)));

        } catch (SAXException e) {
            throw new InputFileNotValidException(e.getMessage());
        } catch (Exception e) {
            throw new InternalErrorException(e);
        }
    }

    /**
     * A fresh factory per call, so validation settings from one call never carry over; a null
     * schema turns validation off.
     */
    private static DocumentBuilder getDocumentBuilder(String schema) throws ParserConfigurationException {
        // Creates a factory and parser
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();

        // Convert CDATA nodes to Text nodes
        documentBuilderFactory.setCoalescing(true);

        // ignore the comments in the parsing process
        documentBuilderFactory.setIgnoringComments(true);
        // ignore whitespace in element content
        documentBuilderFactory.setIgnoringElementContentWhitespace(true);

        // Do not resolve external entities
        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        // An unsupported feature throws ParserConfigurationException, which callers report as an
        // internal error.
        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        documentBuilderFactory.setExpandEntityReferences(false);

        // If the schema is not null, use the parser in validation mode
        if (schema != null) {
            // Activate namespace in DOM parsing
            documentBuilderFactory.setNamespaceAware(true);
            // Activate the validation:
            documentBuilderFactory.setValidating(true);

            // Without the XML Schema language, validation would check against a DTD; the schema
            // source only applies once this is set.
            documentBuilderFactory.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaLanguage",
                    XMLConstants.W3C_XML_SCHEMA_NS_URI);
            // Set the schema file:

            documentBuilderFactory.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaSource", schema);

        } else
            documentBuilderFactory.setValidating(false);

        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

        // set the default error handler
        documentBuilder.setErrorHandler(new DefaultErrorHandler());

        return documentBuilder;
    }
}
