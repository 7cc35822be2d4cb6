/*
 * SAX handler that turns term XML into a list of Term objects and calls its listener as each term
 * is added. A list element starts a new term from its id attribute. Text is collected for each
 * element, and closing tags copy it into the current term's fields.
 */
package com.dorverix.anatomy.models;

import com.dorverix.anatomy.dao.Term;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TermsXMLHandler extends DefaultHandler{

    //to maintain context
    private List<Term> mTerms;
    private Term mTerm;
    /**
     * Text since the latest start tag. It is reset at every start tag, so for an element without
     * children it holds that element's own text.
     */
    private String mTempVal;

    /**
     * A title tag sets this and a translit tag clears it, which sends later en and ru values to
     * the title fields or to the transliteration fields.
     */
    private boolean mIsTitleTag = false;

    public TermsXMLHandler(TermXMLHandlerListener listener) {
        mListener = listener;
        mTerms = new ArrayList<>();
    }

    // Event Handlers
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        //reset
        mTempVal = "";
        if (qName.equalsIgnoreCase("list")) {
            //create a new term
            mTerm = new Term();
            // A missing or non-numeric id attribute makes Long.valueOf throw
            // NumberFormatException, which aborts the parse.
            mTerm.setId(Long.valueOf(attributes.getValue("id")));
        } else if (qName.equalsIgnoreCase("group")) {
            // A group tag must come after a list tag, or mTerm is still null.
            mTerm.setGroupId(Long.valueOf(attributes.getValue("id")));

        } else if (qName.equalsIgnoreCase("title")) {
            mIsTitleTag = true;
        } else if (qName.equalsIgnoreCase("translit")) {
            mIsTitleTag = false;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // the parser may deliver the text of one element in several chunks
        mTempVal = mTempVal + new String(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {

        // The term is added when its group element closes. Fields set afterwards still reach it,
        // because the list holds the same object.
        if (qName.equalsIgnoreCase("group")) {
            //add it to the list
            mTerms.add(mTerm);

            // One call per added term, which lets the listener count progress.
            mListener.onEndElement();

        } else if (qName.equalsIgnoreCase("nom")) {
            mTerm.setNom(mTempVal);
        } else if (qName.equalsIgnoreCase("description")) {
            mTerm.setDescription(mTempVal);
        } else if (qName.equalsIgnoreCase("en")) {

            if (mIsTitleTag) {
                mTerm.setTitleEn(mTempVal);
            } else {
                mTerm.setTransEn(mTempVal);
            }
        } else if (qName.equalsIgnoreCase("ru")) {
            if (mIsTitleTag) {
                mTerm.setTitleRu(mTempVal);
            } else {
                mTerm.setTransRu(mTempVal);
            }
        }
    }

    public List<Term> getTerms(){
        return mTerms;
    }

    private TermXMLHandlerListener mListener;

    public interface TermXMLHandlerListener {
        void onEndElement();
    }
}
