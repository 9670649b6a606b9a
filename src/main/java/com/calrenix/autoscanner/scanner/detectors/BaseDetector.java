package com.calrenix.autoscanner.scanner.detectors;

import java.util.ArrayList;

public class BaseDetector {

    /**
     * Tabs and newlines are removed too, so "AB-12\n3" becomes "AB123".
     */
    protected String deleteSpecialChars(String text) {
        return  text.replaceAll("[^a-zA-Z0-9 \r]", "");
    }

    protected ArrayList<String> deleteSpecialChars(ArrayList<String> text) {
        for (int i = 0; i < text.size(); i++){
            text.set(i, text.get(i).replaceAll("[^a-zA-Z0-9 \r]", ""));
        }

        return text;
    }

    /**
     * Lowercase letters go before the special-character pass, and then look-alike letters become
     * digits, so "ab-O1 Q" becomes "01 0".
     */
    protected String cleanText(String text) {
        text = deleteLowerChars(text);
        text = text.replaceAll("[^a-zA-Z0-9 \r]", "");
        text= text.replaceAll("O","0");
        text= text.replaceAll("I","1");
        text= text.replaceAll("Q","0");

        return text;
    }

    /**
     * The patterns below cover all 26 lowercase letters, so this version deletes every one.
     */
    protected String deleteLowerChars(String text) {
        text = text.replaceAll("[abdefghijlqrty]", "");

        text = text.replaceAll("[c]", "");
        text = text.replaceAll("[k]", "");
        text = text.replaceAll("[m]", "");
        text = text.replaceAll("[n]", "");
        text = text.replaceAll("[o]", "");
        text = text.replaceAll("[p]", "");
        text = text.replaceAll("[s]", "");
        text = text.replaceAll("[u]", "");
        text = text.replaceAll("[v]", "");
        text = text.replaceAll("[w]", "");
        text = text.replaceAll("[x]", "");
        text = text.replaceAll("[z]", "");

        return  text;
    }

    /**
     * Unlike the String version, only the first group is deleted and the rest become capitals,
     * with o becoming 0, so "cab" gives "C" here but "" from the String version.
     */
    protected ArrayList<String> deleteLowerChars(ArrayList<String> text) {
        for (int i = 0; i < text.size(); i++){
            text.set(i, text.get(i).replaceAll("[abdefghijlqrty]", ""));
            text.set(i, text.get(i).replaceAll("[c]", "C"));
            text.set(i, text.get(i).replaceAll("[k]", "K"));
            text.set(i, text.get(i).replaceAll("[m]", "M"));
            text.set(i, text.get(i).replaceAll("[n]", "N"));
            text.set(i, text.get(i).replaceAll("[o]", "0"));
            text.set(i, text.get(i).replaceAll("[p]", "P"));
            text.set(i, text.get(i).replaceAll("[s]", "S"));
            text.set(i, text.get(i).replaceAll("[u]", "U"));
            text.set(i, text.get(i).replaceAll("[v]", "V"));
            text.set(i, text.get(i).replaceAll("[w]", "W"));
            text.set(i, text.get(i).replaceAll("[x]", "X"));
            text.set(i, text.get(i).replaceAll("[z]", "Z"));
        }
        return text;
    }

    protected String deleteSpaces(String text) {
        return  text.replaceAll("[ \r]", "");
    }

    protected ArrayList<String> deleteSpaces(ArrayList<String> text) {
        for (int i = 0; i < text.size(); i++){
            text.set(i, text.get(i).replaceAll("[ \r]", ""));
        }
        return text;
    }

    /**
     * O and Q both become 0, so "QIO" gives "010".
     */
    public String cleanUpText(String text){
        text= text.replaceAll("O","0");
        text= text.replaceAll("I","1");
        text= text.replaceAll("Q","0");

        return text;
    }

    protected ArrayList<String> cleanUpText(ArrayList<String> text){
        for (int i = 0; i < text.size(); i++){
            text.set(i, text.get(i).replaceAll("O", "0"));
            text.set(i, text.get(i).replaceAll("I", "1"));
            text.set(i, text.get(i).replaceAll("Q", "0"));
        }

        return text;
    }

}
