/*
 * Times three p-value strategies of the Markov motif model on known binding sites: brute force,
 * branch and bound, and iterative refinement. For each motif, sites read from a file fill a trie,
 * and a uniform null model of the same width samples test words. For each order K, every strategy
 * scores all of those words. The mean and standard deviation of the per-call milliseconds go to
 * stdout and to a tab-separated table with one row per motif width and three columns per K.
 */
package jbil.sequence.test;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import jbil.sequence.AlphabetRegistry;
import jbil.sequence.MarkovFixedLengthSequenceModel;
import jbil.sequence.Sequence;
import jbil.sequence.SequenceFactory;
import jbil.sequence.Trie;
import jbil.sequence.UniformFixedLengthSequenceModel;

import org.apache.commons.math.stat.StatUtils;

/**
 * This class tests the running times and performances of different strategies for computing motif p-values. 
 *
 */
public class MarkovMotifPvalueTest {

	/**
	 * Each line, lower-cased, becomes one DNA sequence; the loop ends when readLine returns null
	 * at end of file.
	 */
	private static List<Sequence> readFile(File tfbsFile) throws ParseException, IOException{
		List<Sequence> ret = new ArrayList<Sequence>();
		
		BufferedReader reader = new BufferedReader(new FileReader(tfbsFile));
		String line = null;
		int lineno = 0;

		do{
			line = reader.readLine();
			if(line!=null){
				line = line.toLowerCase();
				ret.add(SequenceFactory.getInstance().createDNASequence(line));
				lineno++;
			}
		}
		while(line!=null);
		reader.close();
		
		return ret;
	}

	/**
	 * Truncates toward zero to steps of 1/precision rather than rounding: round(3.14159, 100)
	 * gives (long)314.159 = 314, then 314/100 = 3.14.
	 */
	private static double round(double n, double precision){
		return (long)(n*precision)/precision;
	}
	
	public static void testPvalue(){
		try{
			String tfDataDir = "/Users/researcher/Documents/PhD/data/TFBS/sites_plain/";
			
			String[] motifFiles ={
					"V_AML1_01.data",
					"V_SRY_01.data",
					"V_TBP_01.data",
					"I_CF2II_01.data",
					"V_GATA6_01.data",
					"V_EVI1_03.data",
					"V_FOXD3_01.data",
					"V_CETS1P54_02.data",
					"V_SOX9_B1.data",
					"V_GNCF_01.data",
					"V_RSRFC4_01.data",
					"V_XBP1_01.data",
					"V_FOXJ2_01.data",
					"V_AHRARNT_02.data",
					"V_R_01.data",
					"V_BRACH_01.data"
					};
			
			int[] motifSizes ={
					6,
					7,
					8,
					9,
					10,
					11,
					12,
					13,
					14,
					15,
					16,
					17,
					18,
					19,
					21,
					24
					};

			
			// Only the first nMotifs files are read, and motifSizes[i] must be the site width of
			// file i. Brute force runs when i <= eNMotifs, which, with both at 3, holds for all
			// three motifs.
			int nMotifs = 3;
			int eNMotifs = 3;
			int testSampleSize = 10;
			int kMax = 2;
			
			long time = 0;
			// Shared by all three timing loops; each loop overwrites all testSampleSize slots, one
			// per sampled word, before the mean and variance are taken.
			double[] times = new double[testSampleSize];

			FileWriter writer = new FileWriter("p_value_test.tsv");
			// The header has W, then BF, BB and IR for each order, so kMax = 2 gives nine columns
			// after W.
			writer.write("W");
			for(int k=0;k<=kMax;k++){
				writer.write("\t"+"K="+k+" BF");
				writer.write("\t"+"K="+k+" BB");
				writer.write("\t"+"K="+k+" IR");
			}
			

			for(int i=0;i<nMotifs;i++){
				String fileName = motifFiles[i];
				
				File motifFile = new File(tfDataDir+fileName);
				
				List<Sequence> sites = readFile(motifFile);

				System.out.println("Testing motif "+fileName);
				
				// The header ends without a newline, so each row opens with one and starts with
				// the motif width.
				writer.write("\n"+motifSizes[i]);
				
				Trie trie = new Trie(AlphabetRegistry.getInstance().getDNAAlphabet());
				
				for(Sequence site : sites){
					trie.addSequence(site);
				}
				
				 UniformFixedLengthSequenceModel nullModel = new UniformFixedLengthSequenceModel(AlphabetRegistry.getInstance().getDNAAlphabet(),motifSizes[i]);
				 
				 // All orders and strategies score these same words, so their timings for one
				 // motif are comparable.
				 Sequence[] testSample = nullModel.sampleN(testSampleSize);
				 
				 for(int K=0;K<=kMax;K++){
					 System.out.println("K= "+K);
					 MarkovFixedLengthSequenceModel model = new MarkovFixedLengthSequenceModel(AlphabetRegistry.getInstance().getDNAAlphabet(), motifSizes[i], K, trie);
					 
					 double bf = 0.0;
					 double bb = 0.0;
					 double ir = 0.0;
					 
					 if(i<=eNMotifs){
						int s = 0;
						model.setPvalueMode(MarkovFixedLengthSequenceModel.PVALUE_BRUTE_FORCE);
						for(Sequence testWord : testSample){
							time = System.currentTimeMillis();
							bf = model.pvalue(testWord, nullModel);
							time = System.currentTimeMillis() - time;
							System.out.println("BF pvalue("+testWord+") = "+bf);
							times[s++] = time;
						}
						System.out.println(" mean (sd) time = "+StatUtils.mean(times)+" ("+round(Math.sqrt(StatUtils.variance(times)),100)+")");
						writer.write("\t"+StatUtils.mean(times)+"("+round(Math.sqrt(StatUtils.variance(times)),100)+")");
					 }
					 else{
						 // A placeholder keeps the later columns aligned with the header.
						 writer.write("\t?");
					 }
					 
					 int s = 0;
					 model.setPvalueMode(MarkovFixedLengthSequenceModel.PVALUE_BRANCH_AND_BOUND);
					 for(Sequence testWord : testSample){
						time = System.currentTimeMillis();
						bb = model.pvalue(testWord, nullModel);
						time = System.currentTimeMillis() - time;
						System.out.println("BB pvalue("+testWord+") = "+bb);
						times[s++] = time;
					 }
					System.out.println(" mean (sd) time = "+StatUtils.mean(times)+" ("+round(Math.sqrt(StatUtils.variance(times)),100)+")");
					writer.write("\t"+StatUtils.mean(times)+"("+round(Math.sqrt(StatUtils.variance(times)),100)+")");
					 
					 s = 0;
					 model.setPvalueMode(MarkovFixedLengthSequenceModel.PVALUE_ITERATIVE_REFINEMENT);
					 for(Sequence testWord : testSample){
						time = System.currentTimeMillis();
						ir = model.pvalue(testWord, nullModel);
						time = System.currentTimeMillis() - time;
						System.out.println("IR pvalue("+testWord+") = "+ir);
						times[s++] = time;
					 }
					System.out.println(" mean (sd) time = "+StatUtils.mean(times)+" ("+round(Math.sqrt(StatUtils.variance(times)),100)+")");
					writer.write("\t"+StatUtils.mean(times)+"("+round(Math.sqrt(StatUtils.variance(times)),100)+")");


				 }
				 
			}
			
			writer.flush();
			writer.close();
		}
		catch(Exception ex){
			// Any failure, such as a missing data file, ends the run with exit status 1.
			ex.printStackTrace();
			System.exit(1);
		}
	}

	public static void main(String[] args) {
		testPvalue();
	}
	
}
