/*
 * Holds the fields of one entry: either a plain text with a number, or a typed record with an id,
 * name, oper text and optional count.
 */
package net.telsavel.way;

public class MyAlert {
    public String myName;
    public String myOper;
    public char myType;
    public int myID;
    public int myN;

    /**
     * Here myN takes the second argument and myType is a blank.
     */
    MyAlert(String plain, int type) {
        myType = ' ';
        myID = 0;
        myName = plain;
        myOper = "";
        myN = type;
    }

    MyAlert(char type, int id, String name, String oper) {
        myType = type;
        myID = id;
        myName = name;
        myOper = oper;
        myN = 0;
    }

    MyAlert(char type, int id, String name, String oper, int count) {
        myType = type;
        myID = id;
        myName = name;
        myOper = oper;
        myN = count;
    }
}
