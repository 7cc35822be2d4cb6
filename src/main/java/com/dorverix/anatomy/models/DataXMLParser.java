package com.dorverix.anatomy.models;

import android.util.Log;

import com.dorverix.anatomy.dao.Term;
import com.dorverix.anatomy.dao.TermGroup;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Static helpers that run one SAX parse over the given stream with the matching handler. The
 * stream is not closed here.
 */
public class DataXMLParser {

    /**
     * Returns null, not an empty list, when parsing fails. Every exception is logged and
     * swallowed.
     */
    public static List<TermGroup> parseGroups(InputStream is) {
        List<TermGroup> groups = null;
        try {
            // get a new instance of parser
            SAXParserFactory spf = SAXParserFactory.newInstance();

            // get a new SAXParser from SAXParser factory
            SAXParser sp = spf.newSAXParser();

            // create a reference from xml reader
            XMLReader xr = sp.getXMLReader();

            // create a reference from xml handler
            GroupsXMLHandler saxHandler = new GroupsXMLHandler();

            // store handler in XMLReader
            xr.setContentHandler(saxHandler);

            // the process starts
            xr.parse(new InputSource(is));

            // get the parsed groups
            groups = saxHandler.getGroups();

        } catch (Exception ex) {

            Log.d("XML", "DataXMLParser: parse groups failed");
            ex.printStackTrace();
        }

        return groups;
    }

    /**
     * Same contract as parseGroups. The listener is called every time the handler adds a term, so
     * it can report progress while parsing runs.
     */
    public static List<Term> parseTerms(InputStream is, TermsXMLHandler.TermXMLHandlerListener listener) {
        List<Term> terms = null;
        try {
            // get a new instance of parser
            SAXParserFactory spf = SAXParserFactory.newInstance();

            // get a new SAXParser from SAXParser factory
            SAXParser sp = spf.newSAXParser();

            // create a reference from xml reader
            XMLReader xr = sp.getXMLReader();

            // create a reference from xml handler
            TermsXMLHandler saxHandler = new TermsXMLHandler(listener);

            // store handler in XMLReader
            xr.setContentHandler(saxHandler);

            // the process starts
            xr.parse(new InputSource(is));

            // get the parsed terms
            terms = saxHandler.getTerms();

        } catch (Exception ex) {

            Log.d("XML", "DataXMLParser: parse terms failed");
            ex.printStackTrace();
        }

        return terms;
    }

}
