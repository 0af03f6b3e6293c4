package org.jalberex.dbsearch;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * Reads a FASTA file in batches of at most maxSeqs proteins, so the whole database never has to be
 * held in memory.
 */
public class SequenceFactory {
    BufferedReader br;

    String fileName;

    /*
     * descStr refers to the first line in the FASTA sequence
     */
    String descStr;

    /**
     * Holds one batch at a time and is cleared on every loadNext, so callers must use it before
     * loading again.
     */
    ArrayList sequences;

    /*
     * This indicator indicates whether the reading is started.
     */
    boolean readStarted;

    /*
     * Whether the whole file has been read.
     */
    boolean readDone;

    /*
     * maxSeqs is one main setting parameter to adjust the
     * size of fasta file read in memory each time. Its default
     * value is set to 1000.
     */
    int maxSeqs;

    /*
     * Constructor to initialize those variables.
     */
    public SequenceFactory(String fName){
	fileName = fName;
	maxSeqs = 1000;
	descStr = null;

	readStarted = false;
	readDone = false;
	// Use maximum sequences to new a ArrayList.
	sequences = new ArrayList(maxSeqs);
    }
	
    public boolean done(){
	return readDone;
    }

    public ArrayList getSequences(){
	return sequences;
    }

    /*
     * finish marks the reading as done and closes the
     * BufferedReader.
     */
    public void finish(){
	readDone = true;
	try{
	    br.close();
	}
	catch(Exception e){
	    System.out.println("Error happened in close BufferedReader!");
	    e.printStackTrace();
	}
    }
	
    /*
     * loadNext is a method to load next sequence data
     */
    public void loadNext(){
	sequences.clear();

	// The first call opens the file and reads the first header into descStr.
	if(!readStarted){
	    start();
	}

	String nextRead = null;
	String seqStr = "";
	int numSeq = 0;
	try{
	    // A batch ends after maxSeqs header lines; the header that ends it stays in descStr and
	    // starts the next batch.
	    while(numSeq < maxSeqs && ((nextRead = br.readLine()) != null )){
		if(nextRead.startsWith(">")){
		    // deal with previous sequences object;
		    addLastSequence(seqStr);
		    // update those reading indicators
		    numSeq++;
		    descStr = nextRead.substring(1);
		    seqStr = "";
		    continue;
		}

		// the line is in the sequence body
		seqStr = new StringBuffer(seqStr).append(nextRead).toString();
	    }

	    /*
	     * The last sequence, once the end of the fasta file
	     * is reached.
	     */
	    if(nextRead == null){
		addLastSequence(seqStr);
		// Actually, the file is already finished,
		// so it should release the BufferedReader
		// this time.
		finish();
	    }
	}
	catch(Exception e){
	    System.out.println("Error happened in read in the next batch sequences!");
	    e.printStackTrace();
	    System.exit(1);
	}
    }

    /*
     * This method is to add the last sequence data
     * into the sequences ArrayList.
     */
    public void addLastSequence(String seqStr){
	// add Sequence object to the ArrayList end;
	int index;
	String protID=null;
	String protDesc="NONE";

	// find the index, i.e., okay to truncate the descStr
	boolean find = false;
	for(index = 0; index < descStr.length(); index++){
	    if(Character.isSpaceChar(descStr.charAt(index))){
		protID = descStr.substring(0, index);
		protDesc = descStr.substring(index+1);
		find = true;
		break;
	    }
	}

	if(find == false){
	    protID = descStr;
	}
        sequences.add((new Sequence(protID, protDesc, seqStr)));
    }

    /*
     * This method used to open the fasta file
     */
    public void start(){
	// Initialize its file reader
	try{
	    File file = new File(fileName);
	    if(!file.canRead()){
		System.out.println(new StringBuffer().append("the file ").append(fileName).append(" can't be read!").toString());
		System.exit(1);
	    }
	    br = new BufferedReader(new FileReader(file));
	    descStr = br.readLine();
	    // verify whether this is a fasta file
	    if(!descStr.startsWith(">")){
		System.out.println("this file might not be in FASTA format!");
		System.exit(1);
	    }
	    descStr = descStr.substring(1);
	    readStarted = true;
	}
	catch(Exception e){
	    System.out.println("Error happened in start() open file!");
	    e.printStackTrace();
	    System.exit(1);
	}
    }

    /**
     * Prints each batch of the file given as the first argument.
     */
    public static void main(String[] args){
	SequenceFactory db = new SequenceFactory(args[0]);
	while(!db.done()){
	    db.loadNext();
	    System.out.println(db.getSequences());
	}
    }
}
