/*
 * Reads site files of one site per line into DNA sequences, then either copies them out as plain
 * site files (main) or scores them by model order (originalmain). parseFile sends every line
 * through expansion and returns null for any file holding a wildcard, and both entry points skip
 * such files. Each scoring helper fills a Trie with training sites, builds a
 * MarkovFixedLengthSequenceModel sized by the first site, and scores sites or random sequences
 * against it. cvScores, rcvScores and cvPvals share one fold layout. originalmain writes its
 * results as R code to analysis.R and writes one row per file to a tab-separated summary.
 */
package garvotra.sequence.test;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import jbil.sequence.AlphabetRegistry;
import jbil.sequence.DNAAlphabet;
import jbil.sequence.MarkovFixedLengthSequenceModel;
import jbil.sequence.Sequence;
import jbil.sequence.SequenceFactory;
import jbil.sequence.SequenceModel;
import jbil.sequence.Symbol;
import jbil.sequence.Trie;
import jbil.sequence.UniformFixedLengthSequenceModel;
import jbil.util.ArrayPrinter;
import jbil.util.RandomManager;

import org.apache.commons.math.stat.StatUtils;

import umontreal.iro.lecuyer.rng.RandomStream;

//comparison of PWM models with BayesNet models
// Estimates models with orders 0..3 over TFBS site files by cross-validation and writes
// R code comparing the orders with paired t-tests

public class ExpCmpMMvsBNet {
	
	private static String tfDataDir = "/Users/someuser/Documents/PhD/data/TFBS/sites/";
	/**
	 * A wildcard makes parseFile drop the whole file, while expansion turns each wildcard into one
	 * branch per alphabet symbol.
	 */
	private final static char WILDCARD='?';
	
	//expands a wildcarded string into a list of sequences
	private static void iexpand(List<Sequence> list, String pattern, Sequence seqSoFar, DNAAlphabet alphabet){
		// Depth-first backtracking: the length of seqSoFar is the pattern position being filled.
		// Once it reaches the pattern length, the finished sequence is stored as a clone, because
		// seqSoFar keeps being extended and trimmed after this call returns.
		if (seqSoFar.length()==pattern.length())
			list.add(seqSoFar.clone());
		else {
			int pos=seqSoFar.length();
			if (pattern.charAt(pos)==WILDCARD) {
				// Each alphabet symbol is tried in turn. The delete after the recursive call
				// removes only the last symbol, so the next symbol starts from the same prefix.
				// For "a?" this gives one sequence per symbol, each beginning with a.
				for (Symbol s:alphabet) {
					seqSoFar.append(s);
					iexpand(list, pattern, seqSoFar, alphabet);
					seqSoFar.delete(seqSoFar.length()-1, seqSoFar.length());
				}
			} else {
				// A fixed character is looked up in the alphabet by its char and yields a single
				// branch.
				seqSoFar.append(alphabet.get(pattern.charAt(pos)));
				iexpand(list, pattern, seqSoFar, alphabet);
				seqSoFar.delete(seqSoFar.length()-1, seqSoFar.length());
			}
		}
	}
	
	//expands a wildcarded string into a list of sequences
	private static List<Sequence> expansion(String pattern){
		DNAAlphabet alphabet=AlphabetRegistry.getInstance().getDNAAlphabet();
		List<Sequence> ret=new ArrayList<Sequence>();
		// Starts from an empty DNA sequence, so a pattern without wildcards yields a list of
		// exactly one sequence.
		iexpand(ret, pattern, SequenceFactory.getInstance().createDNASequence(""),alphabet);
		return ret;
	}
	
	//assumes four characters to denote the DNA alphabet: A (for Adenosine), C, G (for Guanosine), T (for Timidine)
	//doesn't accept wildcards
	private static List<Sequence> parseFile(File tfbsFile) throws ParseException, IOException {
		List<Sequence> ret=new ArrayList<Sequence>(); 
		BufferedReader reader=new BufferedReader(new FileReader(tfbsFile));
		String line=null;
		int lineno=0;
		do {
			line=reader.readLine();
			if (line!=null) {
				// Lower-casing lets upper-case bases pass the a/c/g/t test below.
				line=line.toLowerCase();
				lineno++;
				
				StringBuffer pattern=new StringBuffer();
				for (int i=0;i<line.length();i++) { //for each character in the line
					char c=line.charAt(i);
					if (c=='a' || c=='c' || c=='g' || c=='t')
						pattern.append(c);
					else if (c==WILDCARD) {
						// The reader is closed on every exit: here, before the parse error below,
						// and after the last line.
						reader.close();
						return null; // ignore this file
					}
					else if (c==' ' || c=='(' || c==')')
						; //ignore these characters
					else {
						reader.close();
						throw new ParseException("Found unexpected character '"+c+
								"' at line "+lineno+" of "+tfbsFile.getName(), lineno); 
					}
				}
				
				// A blank line gives an empty pattern, which is no site.
				if (pattern.length()==0)
					continue;
				// Any wildcard has already returned null, so each line here expands to exactly one
				// site.
				List<Sequence> siteList=expansion(pattern.toString());
				ret.addAll(siteList);
			}
		} while (line!=null);
		reader.close();
		return ret;
	}

	//executes a top-down cross-validation with <fold> folds
	private static double[] cvScores(List<Sequence> sites, int fold, int order) {
		double[] ret=new double[sites.size()];
		// Fold size is the floor of n/fold and the last fold takes the rest: 23 sites in 10 folds
		// gives folds of 2 and 5 in the last. With fold equal to n each fold holds one site, and
		// there are no more folds than sites.
		fold=Math.min(fold, sites.size());
		int pwindow=(int)((float)sites.size()/fold);
		for (int set = 0; set<fold; set++) {
			Trie trie=new Trie(AlphabetRegistry.getInstance().getDNAAlphabet());
			int window=(set<fold-1?pwindow:sites.size()-(fold-1)*pwindow);
			for (int i=0;i<sites.size();i++) {
				// Trains on every site outside the held-out range [set*pwindow,
				// set*pwindow+window). With 23 sites in 10 folds, set 9 holds out sites 18 to 22.
				if (i<set*pwindow || i>=set*pwindow+window)
					trie.addSequence(sites.get(i));
			}
			// The model length is the first site's length, so the list must not be empty. A new
			// Trie for each fold keeps the held-out sites out of training.
			SequenceModel model=new MarkovFixedLengthSequenceModel(trie.getAlphabet(), sites.get(0).length(), order, trie);
			// Each held-out site gets its log2 likelihood, as a natural log divided by ln 2. The
			// folds tile the indices, so each entry of ret is written once.
			for (int i=set*pwindow; i<set*pwindow+window; i++)
				ret[i]=Math.log(model.likelihood(sites.get(i)))/Math.log(2);
		}
		return ret;
	}
	

	//executes a top-down cross-validation with <fold> folds
	private static double[] rcvScores(List<Sequence> sites, int fold, int order) {
		double[] ret=new double[sites.size()];
		int pwindow=(int)((float)sites.size()/fold);
		RandomStream random=RandomManager.getInstance().getRandomStream();
		for (int set = 0; set<fold; set++) {
			Trie trie=new Trie(AlphabetRegistry.getInstance().getDNAAlphabet());
			int window=(set<fold-1?pwindow:sites.size()-(fold-1)*pwindow);
			for (int i=0;i<sites.size();i++) {
				if (i<set*pwindow || i>=set*pwindow+window)
					trie.addSequence(sites.get(i));
			}
			SequenceModel model=new MarkovFixedLengthSequenceModel(trie.getAlphabet(), sites.get(0).length(), order, trie);
			// Each held-out slot is scored on a sequence of site length with symbols drawn
			// uniformly, not on the held-out site itself. RandomStream.nextInt includes both ends,
			// so 0 to size-1 covers every symbol.
			for (int i=set*pwindow; i<set*pwindow+window; i++) {
				Sequence rs=SequenceFactory.getInstance().newSequence(trie.getAlphabet());
				for (int k=0;k<sites.get(0).length();k++)
					rs.append(trie.getAlphabet().get(random.nextInt(0, trie.getAlphabet().size()-1)));
				ret[i]=Math.log(model.likelihood(rs))/Math.log(2);
			}
		}
		return ret;
	}
	
	//executes a cross-validation with <fold> folds
	private static double[] cvPvals(List<Sequence> sites, int fold, int order) {
		double[] ret=new double[sites.size()];
		fold=Math.min(fold, sites.size());
		int pwindow=(int)((float)sites.size()/fold);
		Trie emptyTrie=new Trie(AlphabetRegistry.getInstance().getDNAAlphabet());
		SequenceModel emptyModel= new MarkovFixedLengthSequenceModel(AlphabetRegistry.getInstance().getDNAAlphabet(),
				sites.get(0).length(), 0, emptyTrie); //zero degree
		for (int set = 0; set<fold; set++) {
			Trie trie=new Trie(AlphabetRegistry.getInstance().getDNAAlphabet());
			int window=(set<fold-1?pwindow:sites.size()-(fold-1)*pwindow);
			for (int i=0;i<sites.size();i++) {
				if (i<set*pwindow || i>=set*pwindow+window)
					trie.addSequence(sites.get(i));
			}
			SequenceModel model=new MarkovFixedLengthSequenceModel(trie.getAlphabet(), sites.get(0).length(), order, trie);
			for (int i=set*pwindow; i<set*pwindow+window; i++)
				;
		}
		return ret;
	}

	//builds the models for a mean p-value estimate; always returns 0
	private static double meanPvalue(double[] lkls, List<Sequence> sites, int order) {
		double lklmean=StatUtils.mean(lkls);
		SequenceModel model = new UniformFixedLengthSequenceModel(sites.get(0).getAlphabet(), sites.get(0).length());
		Trie trie=new Trie(AlphabetRegistry.getInstance().getDNAAlphabet());
		for (int i=0; i<sites.size(); i++) 
			trie.addSequence(sites.get(i));
		MarkovFixedLengthSequenceModel model2 = new MarkovFixedLengthSequenceModel(trie.getAlphabet(), sites.get(0).length(), order, trie);
		model2.setPvalueMode(MarkovFixedLengthSequenceModel.PVALUE_BRANCH_AND_BOUND);
		return 0;
	}
	
	//computes the log p-value of every site under a model trained on all sites
	private static double[] allPvals(List<Sequence> sites, int order) {
		double[] ret=new double[sites.size()];
		Trie trie=new Trie(AlphabetRegistry.getInstance().getDNAAlphabet());
		for (int i=0;i<sites.size();i++) 
			trie.addSequence(sites.get(i));
		// There is no held-out set here: the model is trained on the same sites it scores. Unlike
		// cvScores, the result is a natural log.
		SequenceModel model=new MarkovFixedLengthSequenceModel(trie.getAlphabet(), sites.get(0).length(), order, trie);
		for (int i=0; i<sites.size(); i++)
			ret[i]=Math.log(model.pvalue(sites.get(i)));
		return ret;
	}

	//generates a sample of log-likelihoods, under a model of the given order trained on the sites,
	//of sequences sampled from an untrained order 0 model
	private static double[] simulateLklDistro(int order, List<Sequence> sites, int nsamples) {
		Trie trie=new Trie(sites.get(0).getAlphabet());
		for (Sequence s:sites)
			trie.addSequence(s);
		// The trained model and the sampling model share the first site's alphabet and length, so
		// every sample fits the trained model.
		MarkovFixedLengthSequenceModel model=new MarkovFixedLengthSequenceModel(sites.get(0).getAlphabet(), sites.get(0).length(), order, trie);
		double[] ret=new double[nsamples];
		Trie emptyTrie=new Trie(sites.get(0).getAlphabet());
		MarkovFixedLengthSequenceModel emptyModel= new MarkovFixedLengthSequenceModel(sites.get(0).getAlphabet(),
				sites.get(0).length(), 0, emptyTrie); //zero degree
		for (int i=0; i<nsamples; i++) {
			// Each iteration draws a fresh sequence from the order 0 model built on an empty Trie
			// and keeps the natural log of its likelihood under the trained model.
			ret[i]=Math.log(model.likelihood(emptyModel.sample()));
		}
		return ret;
	}
	
	/**
	 * Creates a second order model and generates samples from it for testing
	 */
	public static void createAMotifAndTest() {
		String[] sites15={"aagttcaagg", "gagttcaagt", "aaggtcaagt", "gaggtcaagt",
				"aaggtcaatc","atgttcaagt","aagttcaagg",
				"aagttcacgt", "gagttcaagt", "agggtcaaga",
				"aaggtcaagg", "aaggtcaagt", "aagttcaatg",
				"aagttcaagg", "aaggtcaagg", "aagttcaagt",
				"aagttcaagg", "aaggtcaagt", "aagttcaagt",
				"aagttcaagg", "caagtcaagg", "gaggtcaagt",
				"aagctcaagg", "aaggtcaagt", "aagttcaagg",
				"aagttcaagg", "aaggtcaagg", "aagttcaagg",
				"tagttcaagg", "aagttcaagg", "aagttcaatg",
				"aagttcaagt", "aagttcaagt", "aagttcaagt",
				"aagttcaagt", "aaggtcaagt", "aagttcaagt"				
		};
		
		String[] sites8={"acactggg", "atagattc", "atagattc", "atactggg",
				"attgtggg", "attgtggg", "attgtggg", "attgtggg", "attgtggg", "attgtggg",
				"atttaatc", "attttaac", "attttaac", "attttaga", "attttaca",
				"atttttgt", "atttttgt", "atttttgt", "atttttgt", "atttttgt", "atttttgt",
				"gcgcctgt", "gcgcctgt", "gcgcctgt", "gcgcctgt", "gcgcctgt", "gcgcctgt", 
				"gctgtggg", "cggagatc", "ctagattc"
		};
		Trie trie=new Trie(AlphabetRegistry.getInstance().getDNAAlphabet());
		for (String site:sites8)
			trie.addSequence(SequenceFactory.getInstance().createDNASequence(site));
		// An order 2 model trained on the 30 sites of sites8, each 8 symbols long. The 30
		// sequences sampled from it below are the data that gets scored.
		MarkovFixedLengthSequenceModel model2=new MarkovFixedLengthSequenceModel(AlphabetRegistry.getInstance().getDNAAlphabet(),8,2,trie);
		List<Sequence> sites=new ArrayList<Sequence>();
		for (int i=0;i<30;i++)
			sites.add(model2.sample());
		// With fold equal to 30, pwindow is 1, so each fold holds out a single sequence.
		int fold = sites.size(); //leave-one-out
		for (int order=0;order<4;order++) {
			double[] lkl=cvScores(sites, fold, order);
			// Prints an R vector assignment such as scores0=c(...), one for each order.
			ArrayPrinter.printArray(System.out,"scores"+order+"=c(",")",",", "%f", lkl);
			double[] pval=cvPvals(sites, fold, order);
			ArrayPrinter.printArray(System.out,"pvals"+order+"=c(",")",",", "%f", pval);			
		}
	}
	
	public static void originalmain(String[] args){
		try {
			//read files in the directory <tfDataDir> and use them as input
			int fold = 10;
			// If tfDataDir is not a directory, listFiles returns null and the loop below throws.
			// The outer catch prints that, and the run ends.
			File[] tfbsFiles = new File(tfDataDir).listFiles();
			System.out.println(tfDataDir+" contents:");
			File motifData = new File("/Users/someuser/Documents/tmp/motifData.tab");
			PrintWriter motifDataWriter = new PrintWriter(motifData);
			motifDataWriter.println("MOTIF\tNSITES\tLENGTH");
			File analysis = new File("analysis.R");
			PrintWriter analysisWriter = new PrintWriter(analysis);
			// The R preamble declares counters and empty vectors, which the per-file lines below
			// grow with c(...).
			analysisWriter.println("b1=0;e1=0;w1=0;b2=0;e2=0;w2=0;b3=0;e3=0;w3=0;");
			analysisWriter.println("motifs=c()");
			analysisWriter.println("meanscores0=c()");
			analysisWriter.println("meanscores1=c()");
			analysisWriter.println("meanscores2=c()");
			analysisWriter.println("meanscores3=c()");
			analysisWriter.println("meanpvals0=c()");
			analysisWriter.println("meanpvals1=c()");
			analysisWriter.println("meanpvals2=c()");
			analysisWriter.println("meanpvals3=c()");
			analysisWriter.println("sb0=c()");
			analysisWriter.println("sw0=c()");
			analysisWriter.println("tt1=c()");
			analysisWriter.println("tt2=c()");
			analysisWriter.println("tt3=c()");
			analysisWriter.println("simlkl0=c()");
			analysisWriter.println("simlkl1=c()");
			analysisWriter.println("simlkl2=c()");
			analysisWriter.println("simlkl3=c()");
			
			double meanAlignmentSize=0., meanMotifLength=0.;
			int goodFiles=0;
			for (File f:tfbsFiles) {
				List<Sequence> sites=parseFile(f);
				// A null list marks a file with a wildcard; it is skipped and not counted in
				// goodFiles or the means.
				if (sites!=null) {
					goodFiles++;
					meanAlignmentSize+=sites.size();
					meanMotifLength+=sites.get(0).length();
					System.out.println("Processing file "+f.getName()+"...");
					System.out.println("Motif length = "+sites.get(0).length());
					analysisWriter.println("# Processing file "+f.getName()+"...");
					System.out.println("Sites:");
					// Echoes the sites as a Java String array declaration named after the site
					// length, for use in code such as createAMotifAndTest.
					System.out.println("private String[] sites"+sites.get(0).length()+"={");
					motifDataWriter.println(f.getName()+"\t"+sites.size()+"\t"+sites.get(0).length());
					for (Sequence site:sites)
						System.out.println("\""+site+"\",");
					System.out.println("};");
					
					// Motifs of length 50 or more are not scored or tested.
					if (sites.get(0).length()<50) {
						analysisWriter.println("motifs=c(motifs,\""+f.getName()+"\")");
						for (int order=0; order<=3; order++) {
							// Ten-fold cross-validated log2 scores for orders 0 to 3, written both
							// to the console and to the R script under the names scores0 to
							// scores3.
							double[] lkl=cvScores(sites, fold, order);
							ArrayPrinter.printArray(System.out,"scores"+order+"=c(",")",",", "%f", lkl);
							ArrayPrinter.printArray(analysisWriter,"scores"+order+"=c(",")",",", "%f", lkl);
							analysisWriter.println("meanscores"+order+"=c(meanscores"+order+",mean(scores"+order+"))");
						}
						// Paired t-tests of the order 0 scores against orders 1, 2 and 3 on the
						// same sites. R's paired estimate is the mean of scores0 minus scoresK.
						analysisWriter.println("t1=t.test(scores0,scores1,paired=TRUE)");
						analysisWriter.println("t2=t.test(scores0,scores2,paired=TRUE)");
						analysisWriter.println("t3=t.test(scores0,scores3,paired=TRUE)");
						analysisWriter.println("tt1=c(tt1,t1)");
						analysisWriter.println("tt2=c(tt2,t2)");
						analysisWriter.println("tt3=c(tt3,t3)");
						analysisWriter.println("b10=FALSE; e10=FALSE; w10=FALSE; b20=FALSE; e20=FALSE; w20=FALSE; b30=FALSE; e30=FALSE; w30=FALSE;");
						// A negative estimate with p below 0.05 means order k scored higher (b). A
						// positive one means order 0 scored higher (w). Anything else counts as
						// equal (e).
						analysisWriter.println("if (t1$estimate<0 && t1$p.value<0.05) {b10=TRUE} else if (t1$estimate>0 && t1$p.value<0.05) {w10=TRUE} else {e10=TRUE}");
						analysisWriter.println("if (t2$estimate<0 && t2$p.value<0.05) {b20=TRUE} else if (t2$estimate>0 && t2$p.value<0.05) {w20=TRUE} else {e20=TRUE}");
						analysisWriter.println("if (t3$estimate<0 && t3$p.value<0.05) {b30=TRUE} else if (t3$estimate>0 && t3$p.value<0.05) {w30=TRUE} else {e30=TRUE}");
						// sb0 gets 0 and sw0 gets 1 only when at least one higher order is
						// significantly better. In every other case, sb0 gets 1 and sw0 gets 0.
						analysisWriter.println("if (w10 & w20 & w30) {sb0=c(sb0,1);sw0=c(sw0,0);} else if(b10 | b20 | b30) {sb0=c(sb0,0);sw0=c(sw0,1);} else {sb0=c(sb0,1);sw0=c(sw0,0);}");
					}
					
					System.out.println("\n");
				}
			}
			System.out.println("There were "+goodFiles+" good files");
			// The /= turns the sums into means in place. With no good files, both are 0.0/0 and
			// print NaN.
			System.out.println("Mean alignment size="+(meanAlignmentSize/=goodFiles));
			System.out.println("Mean motif length="+(meanMotifLength/=goodFiles));
			
			analysisWriter.flush();
			analysisWriter.close();
			motifDataWriter.flush();
			motifDataWriter.close();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public static void main(String[] args){
		try {
			//read files in the directory <tfDataDir> and use them as input
			File[] tfbsFiles = new File(tfDataDir).listFiles();
			// PrintWriter creates each file but not this directory. If the directory is missing,
			// the resulting FileNotFoundException reaches the catch below and stops the loop.
			final String outDir="/Users/someuser/Documents/PhD/data/TFBS/sites_plain"; //out directory for plain sites (no wildcardes!)
			System.out.println(tfDataDir+" contents:");
			for (File f:tfbsFiles) {
				List<Sequence> sites=parseFile(f);
				if (sites!=null) {
					// Each parsed file is copied to a file of the same name in outDir, one site
					// per line. Files with wildcards produce no output.
					File plainFile = new File(outDir+File.separator+f.getName());
					PrintWriter plainWriter = new PrintWriter(plainFile);
					for (Sequence site:sites)
						plainWriter.println(site);
					plainWriter.flush();
					plainWriter.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
