/*
 * Collects term groups from a SAX parse. startElement creates a TermGroup on each group tag and
 * reads its numeric id and paid attributes, characters buffers text, and endElement stores that
 * text as the name or adds the finished group to the list that getGroups returns.
 */
package com.dorverix.anatomy.models;

import com.dorverix.anatomy.dao.TermGroup;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one TermGroup per "group" element, with its "id" and "paid" attributes and the text of
 * its "name" element.
 */
public class GroupsXMLHandler extends DefaultHandler {

    private List<TermGroup> mGroups;
    private TermGroup mGroup;
    private String mTempVal;

    public GroupsXMLHandler() {
        mGroups = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // The buffer is reset at every opening tag, so a name gets only the text after its own
        // start tag; characters can arrive in several chunks, which is why they are appended.
        mTempVal = "";
        if (qName.equalsIgnoreCase("group")) {
            mGroup = new TermGroup();
            // A missing or non-numeric id or paid attribute makes valueOf throw
            // NumberFormatException and stops the parse.
            mGroup.setId(Long.valueOf(attributes.getValue("id")));
            mGroup.setPaid(Integer.valueOf(attributes.getValue("paid")));
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        mTempVal = mTempVal + new String(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (qName.equalsIgnoreCase("group")) {
            mGroups.add(mGroup);
        } else if (qName.equalsIgnoreCase("name")) {
            mGroup.setName(mTempVal);
        }
    }

    public List<TermGroup> getGroups() {
        return mGroups;
    }
}
