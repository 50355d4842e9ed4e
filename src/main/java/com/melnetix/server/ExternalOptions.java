/*
 * Loads and saves a plain-text options file split into sections by header lines (#jvm_options,
 * #server_options, #debug, #java_home), and prints parts of it for startup scripts. read() walks
 * the file line by line, and each header decides which field the lines after it fill; write()
 * emits the same four sections in a fixed order. jvmOpts() and twOpts() join the stored options
 * into one string after replacing ${...} placeholders with paths from system properties and from
 * the JVM's own launch arguments. main() reads bin/external.vmoptions under melnetix.home and
 * prints the part named by its single argument.
 */
package com.melnetix.server;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

public class ExternalOptions {       
    
    /**
     * Both are read once at class load and feed the ${TWNT_HOME}, ${TWNT_BASE}, ${TMPDIR} and
     * ${JAVA_ENDORSED_DIRS} placeholders.
     */
    public static final String TW_HOME = System.getProperty("melnetix.home");
    public static final String TW_BASE = System.getProperty("melnetix.base");
    public static final String jdkVersion = System.getProperty("java.version");
    public static final String LF = "\n";
    private String filePath;
    /**
     * Insertion-ordered sets keep options in file order and drop repeats, so a line "-Xms1g
     * -Xms1g" stores one entry.
     */
    private Set<String> jvmOpts = new LinkedHashSet<>();
    private Set<String> twOpts = new LinkedHashSet<>();
    private String javaHome = "";
    private String debugOpt = "";
    /**
     * Filled by the static block below; within this class it feeds only the ${JAVA_HOME}
     * placeholder, and the javaHome field read from the file plays no part in substitution.
     */
    public static String runtimeJavaHome = "";
    
    static {
        // Takes the text after '=' of each launch argument starting with -Dtongweb.java and strips
        // every trailing / or \, so -Dtongweb.java.home=/opt/jdk/ gives /opt/jdk; when several
        // arguments match, the last one wins.
        List<String> inputArgs = ManagementFactory.getRuntimeMXBean().getInputArguments();
        for (String arg : inputArgs) {
            if(arg.startsWith("-Dtongweb.java")){
                runtimeJavaHome = arg.substring(arg.indexOf("=")+1, arg.length());
                
                while(runtimeJavaHome.endsWith("/")||runtimeJavaHome.endsWith("\\")){
                    runtimeJavaHome=runtimeJavaHome.substring(0,runtimeJavaHome.length()-1);
                }
                
            }
        }
    }
    

    /**
     * Nothing is loaded until read() is called, and a null path makes read() return at once.
     */
    public ExternalOptions(String filePath){
            this.filePath = filePath;
    }        

    public void setJavaHome(String javaHome) {
            this.javaHome = javaHome;
    }

    public void setDebugOpt(String debugOpt) {
            this.debugOpt = debugOpt;
    }
    
    /**
     * 将内部参数清除
     */
    private void clear(){       
            this.jvmOpts.clear();
            this.twOpts.clear();
            this.javaHome="";
            this.debugOpt = "";
    }
    
    /**
     * 读取
     * @throws java.io.IOException
     */
    public void read() throws IOException{
        if(filePath==null)
            return;
        
        File file = new File(filePath);
        if(!file.exists() || file.isDirectory()){
            return;
        }
        
        // Runs only once the file is known to exist, so a missing file leaves earlier values in
        // place; when it does run, a re-read replaces the old values instead of merging with them.
        clear();
        
        Scanner scanner = new Scanner(file, "utf-8");
        // Lines before the first header fall under NONE and are dropped by the switch's default
        // branch.
        RWContent rContent = RWContent.NONE;
        while(scanner.hasNext()){
            String lineString = scanner.nextLine();
            // Skips blank and whitespace-only lines, including the single-space separators that
            // write() puts between sections.
            if(lineString==null || lineString.trim().length()<=0){
                continue;
            }

            Comment comment;
            // A header line switches the current section and is never stored as an option itself.
            if((comment = checkComment(lineString))!=Comment.NOT_COMME){
                rContent = comment.getRWContent();
                continue;
            }
            
            switch(rContent){
                case JVM:
                    this.jvmOpts.addAll(this.getOptionsInline(lineString));
                    break;
                case TW:
                    this.twOpts.addAll(this.getOptionsInline(lineString));
                    break;
                // #debug and #java_home keep one trimmed line each; if such a section has several
                // lines, the last one wins.
                case DEBUG:
                    this.debugOpt=lineString==null?" ":lineString.trim();
                    break;
                case JAVA_HOME:
                    this.javaHome = lineString==null?" ":lineString.trim();
                    break;                
                default:
            }           

        }                        
        scanner.close();               
    }    
        
    /**
     * 写入
     * @throws java.io.IOException
     */
    public void write() throws IOException{
        // Overwrites the file with the four sections in fixed order and writes options as stored,
        // with placeholders such as ${TWNT_HOME} left unexpanded, so read() gets the same sets
        // back.
        FileWriter fw = new FileWriter(filePath);
        fw.write(Comment.JVM_OPTS.comment + LF);
        for (String jvmOpt : getJvmOpts()) {
            fw.write(jvmOpt + LF);
        }
        // read() skips this single-space separator line as blank.
        fw.write(" "+LF);
        fw.write(Comment.TW_OPTS.comment + LF);
        for (String twOpt : this.twOpts) {
            fw.write(twOpt + LF);
        }
        fw.write(" "+LF);
        fw.write(Comment.DEBUG_OPT.comment + LF);
        fw.write(this.debugOpt + LF);
        fw.write(" "+LF);
        fw.write(Comment.JAVA_HOME.comment + LF);
        fw.write(this.javaHome + LF);

        fw.flush();
        fw.close();    
    }
    
    /**
     * Starts with one space and puts another before each option, so {"-Xmx1g", "-Dh=${TWNT_HOME}"}
     * with melnetix.home=/opt/m gives "  -Xmx1g -Dh=/opt/m"; an empty set gives " ".
     */
    public String jvmOpts(){
        String result = " ";
        for (String opt : jvmOpts) {
            result +=" "+ repalceVar(opt);
        }
        return result;
    }

    /**
     * Returns the live set, so changes made through it show up in later write() and jvmOpts()
     * calls.
     */
    public Set<String> getJvmOpts() {
        return this.jvmOpts;
    }

    
    /**
     * Plain text replacement of each known placeholder, while unknown ${...} tokens pass through
     * unchanged; ${TMPDIR} becomes <home>/temp and ${JAVA_ENDORSED_DIRS} becomes
     * <home>/lib/endorsed, always with forward slashes.
     */
    private String repalceVar(String opt){
        if(opt==null){
            return opt;
        }
        
        opt = opt.replace("${TWNT_HOME}", TW_HOME);
        opt = opt.replace("${TWNT_BASE}", TW_BASE);
        opt = opt.replace("${TMPDIR}", TW_HOME+"/temp");
        opt = opt.replace("${JAVA_ENDORSED_DIRS}",TW_HOME+"/lib/endorsed");
        opt = opt.replace("${JAVA_HOME}", runtimeJavaHome);
        return opt;
        
    }
    
    public Set<String> getTwOpts() {
        return this.twOpts;
    }    

    /**
     * Same format as jvmOpts(), built from the #server_options entries.
     */
    public String twOpts(){
        String result = " ";
        for (String opt : twOpts) {
            result +=" "+ repalceVar(opt);
        }
        return result;
    }

    public String getJavaHome() {
        return this.javaHome;
    }

    public String getDeubugOps() {
        return this.debugOpt;
    }
    
    /**
     * Splits on each single whitespace character, so two adjacent spaces yield an empty token
     * between them; returns null only for a null line.
     */
    private String[] splitLine(String line){
        if(line==null)
            return null;
        
        String[] splitLine = line.split("\\s");      
        
        return splitLine;
    }
    
    /**
     * 检查注释行
     * @param line
     * @return 注释
     */
    private Comment checkComment(String line){
        // Only the first token is compared, exactly and case-sensitively, so "#jvm_options extra"
        // counts as a header, while "#JVM_OPTIONS" does not, nor does a header indented by a
        // space, whose first token is empty.
        String[] splitLine = splitLine(line);
        if(splitLine != null && splitLine.length > 0){
            //第一字段表示注释
            String first = splitLine[0];
            if(first==null) return Comment.NOT_COMME;
            if(Comment.JVM_OPTS.comment.equals(first.trim())){
                return Comment.JVM_OPTS;
            }else if(Comment.TW_OPTS.comment.equals(first.trim())){
                return Comment.TW_OPTS;
            }else if(Comment.DEBUG_OPT.comment.equals(first.trim())){
                return Comment.DEBUG_OPT;
            }else if(Comment.JAVA_HOME.comment.equals(first.trim())){
                return Comment.JAVA_HOME;
            }else{
                return Comment.NOT_COMME;
            }
        }else{
            return Comment.NOT_COMME;
        }
    }
    
    /**
     * 将一行参数按照空格分开组成set集合
     * @param line
     * @return
     */
    private Set<String> getOptionsInline(String line){
        String[] splitLine = splitLine(line);
        
        if(splitLine == null) return new LinkedHashSet<>(0);
        Set<String> options = new LinkedHashSet<>();
        for (String opt : splitLine) {
            if(opt==null) continue;
            // Drops any token containing -XX:MaxPermSize when the running java.version contains
            // "1.8.", e.g. 1.8.0_292; on other versions the token is kept.
            if(opt.contains("-XX:MaxPermSize") && jdkVersion.contains("1.8.")){
                continue;
            }
            options.add(opt);
        }
        return options;
    }
    
    /**
     * Names the field that lines under the current header fill; NONE discards them.
     */
    enum RWContent{
        JVM,
        TW,
        DEBUG,
        JAVA_HOME,
        NONE
    }
    
    
    
    /**
     * Maps each header text to its section; NOT_COMME, whose header text is null, is what
     * checkComment returns for every non-header line.
     */
    public static enum Comment{
        JVM_OPTS("#jvm_options", RWContent.JVM),
        TW_OPTS("#server_options", RWContent.TW),
        DEBUG_OPT("#debug", RWContent.DEBUG),        
        JAVA_HOME("#java_home", RWContent.JAVA_HOME),               
        NOT_COMME(null, RWContent.NONE);
        
        public String comment;
        RWContent rwContent = RWContent.NONE;

        private Comment(String comment, RWContent rwContent) {
            this.comment = comment;
            this.rwContent = rwContent;
        }

        public RWContent getRWContent() {
            return this.rwContent;
        }
    }
    
    /**
     * args[0]: 
     * jvm -- jvm内的参数(jvm_options)
     * server -- server内的参数(server_options)
     * all --- jvm_options 和 server_options
     * java_home
     * debug_opt
     * @param args
     */
    public static void main(String[] args) throws Exception {             
            // Anything other than exactly one argument prints a single space and exits.
            if(args==null || args.length!=1){
                System.out.println(" ");               
                return;
            }
            
            String TWNT_ROOT = System.getProperty("melnetix.home");
            // With melnetix.home=/opt/m this is /opt/m/bin/external.vmoptions on Unix.
            String externalOptslLoc = TWNT_ROOT+File.separator+"bin"+File.separator+"external.vmoptions";

            ExternalOptions externalOptions = new ExternalOptions(externalOptslLoc);
            externalOptions.read();
            
            // Each choice is tested on its own, and an unrecognised argument prints nothing.
            if(args[0].equals("jvm")){
                System.out.println(externalOptions.jvmOpts());
            }
            
            if(args[0].equals("server")){
                System.out.println(externalOptions.twOpts());
            }            
            
            if(args[0].equals("all")){
                System.out.println(externalOptions.jvmOpts()+" "+externalOptions.twOpts());
            }
            
            if(args[0].equals("debug_opt")){
                // Replaces $2 with the debug.address system property, or with nothing if it is
                // unset, and strips double quotes, so "-Dport=$2" with debug.address=8000 prints
                // -Dport=8000.
                String debug_opt = externalOptions.debugOpt;
                debug_opt = debug_opt.replace("$2", System.getProperty("debug.address", ""));
                debug_opt = debug_opt.replace("\"", "");
                System.out.println(debug_opt);
            }
            
            if(args[0].equals("java_home")){
                // Prints the #java_home line, or an empty line when the file or that section is
                // absent.
                System.out.println(externalOptions.javaHome);
            }            
            
    }
    
}
