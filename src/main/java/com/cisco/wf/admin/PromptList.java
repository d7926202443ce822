/*
 * Manages voice prompt .wav files kept under a root folder that is read from system configuration,
 * with one locale folder per language (such as en_US) plus a default folder. The constructor
 * stores that root in static fields, and the listing and change methods read them, so an instance
 * must exist first and each new instance sets the root for all. Listing methods walk folders and
 * return one of three things: prompt paths relative to a locale folder, File objects, or a
 * Hashtable from Locale to the first matching file. Folder methods build a flattened tree view
 * with one folder chain opened. The public methods that create, rename or delete first check that
 * the target resolves inside the root.
 */
package com.cisco.wf.admin;

import com.cisco.locale.AppLocale;
import com.cisco.text.LocaleFormat;
import com.cisco.wf.admin.system.SetSystemParamsCfg;
import com.cisco.wf.admin.system.SystemParamsConfig;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class PromptList {

	/**
	 * Static and set by every constructor, so all instances share the last configured root.
	 * basePromptDirSlash holds the same path plus a trailing separator, but getAllPrompts(Locale)
	 * can overwrite it.
	 */
	private static String basePromptDir = null;
   private static String basePromptDirSlash = null;
   private String currentDir = null;
   /**
    * Replaced by a new Vector on each getFolderList call and returned by it, so a caller's earlier
    * result keeps its own contents.
    */
   private Vector folderList = new Vector();


   /**
    * Walks dirList below path depth first and records each file ending in lower-case .wav as a
    * path relative to its locale folder, using constructPath. path must end with a separator and
    * lie under basePromptDirSlash, because subfolder paths are built by plain concatenation.
    */
   private void findAndAddPromptFiles(Vector promptFiles, String path, String[] dirList) throws Exception{
        File dir = null;
        File file = null;

        String path2 = null;
        String absPath = null;
        for ( int i=0; i < dirList.length; i++) {
            String fileName = dirList[i];
            dir = new File(path, fileName );

            System.out.println("PromptList.findAndAddPromptFiles() - Investigating :"+fileName+", it's path:"+dir.getPath());
            if ( dir.isDirectory() ) {

                System.out.println("PromptList.findAndAddPromptFiles() - "+dir.getName()+" is a directory.");
                // Paths are built with the platform separator, which matches the separator that
                // constructPath() splits on.
                path2 = path + dir.getName() + File.separator;
                // If a subfolder cannot be listed, list() gives null and the recursive call
                // throws; the public callers catch this, which ends the whole walk.
                String dirList2[] = dir.list();

                findAndAddPromptFiles(promptFiles,path2,dirList2);
            }
            else {
                if ( fileName.endsWith( ".wav" ) ){
                   file = new File(path, fileName);
                   absPath = constructPath(file);

                   if (absPath != null) {
                     // contains compares strings with equals. So root/en_US/greet/hi.wav and
                     // root/fr/greet/hi.wav both give greet/hi.wav, and only the first one listed
                     // is kept.
                     if (!promptFiles.contains(absPath)) {
                      System.out.println("PromptList.findAndAddPromptFiles() - AbsPath:"+absPath);
                      promptFiles.addElement( absPath );
                     }
                   }
                }
            }
        }
    }

   /**
    * Deletes every file named exactly promptName anywhere below path, across all locale folders,
    * recursing depth first. It has the same trailing-separator precondition as
    * findAndAddPromptFiles, and it ignores the results of delete.
    */
   private void findAndDeletePrompts(String path, String[] dirList, String promptName) throws Exception {
     File dir = null;
     File file = null;
     String path2 = null;
     for ( int i=0; i < dirList.length; i++) {
          String fileName = dirList[i];
          dir = new File(path, fileName );
          if ( dir.isDirectory() ) {
            path2 = path + dir.getName() + File.separator;
            String dirList2[] = dir.list();
            findAndDeletePrompts(path2,dirList2, promptName);
          }
          else {
            if ( fileName.equals( promptName ) ){
               file = new File(path, fileName);
               System.out.println("PromptList.deletePromptFromLocale() - prompt found and deleting from:"+file.getPath());
               file.delete();
            }
          }
      }
   }

    /**
     * Looks only one level down. For each direct subfolder of path (the locale folders when path
     * is the root), it checks that folder's direct entries for an exact promptName match and maps
     * the folder's locale to that file. Deeper folders are not searched, and a locale already in
     * the table keeps its first file.
     */
    private void addPromptDirectories2(Hashtable promptDirectories, String path, String[] dirList, String promptName) throws Exception{
        File dir = null;
        File file = null;
        Locale locale = null;
        String path2 = null;
        String fileName = null;
        String fileName2 = null;
        for ( int i=0; i < dirList.length; i++) {
            fileName = dirList[i];

            System.out.println("PromptList.addPromptDirectories2() - FileName:"+fileName);
            dir = new File(path, fileName );

            if ( dir.isDirectory() ) {

                path2 = path + dir.getName() + File.separator;
                String dirList2[] = dir.list();

                for ( int j=0; j < dirList2.length; j++) {
                  fileName2 = dirList2[j];
                  System.out.println("PromptList.addPromptDirectories2() - for2 - FileName:"+fileName2);
                  if (fileName2.equals(promptName)) {
                    file = new File(path2, fileName2);
                    locale = null;
                    // The locale is null when the file is not below basePromptDirSlash, and such
                    // files are skipped.
                    locale = getPromptLocale(file);

                    if ( locale != null ){
                     if ( !localeExists( promptDirectories, locale ) ){
                      System.out.println("PromptList.addPromptDirectories2() - locale added:"+locale.toString()+",displayname:"+locale.getDisplayName());
                      promptDirectories.put(locale, file);
                     }
                    }
                  }
                }
            }
        }

   }

   /**
    * Lists the direct subfolders of folderPath as PromptFolderInfo entries at level lev. The
    * subfolder whose trimmed name equals of, ignoring case, is marked open and all others closed.
    * Returns null when folderPath has no entries at all, but an empty Vector when it holds only
    * files. Example: a folder with a, B and x.wav, with of "b", gives [a closed, B open].
    */
   public Vector getSubFolders(String folderPath,int lev, String of) {
        System.out.println("in GetSubFolders: folderPath:"+ folderPath+",lev:"+lev+",next element:"+of);

        String promptDir = folderPath;
        File dir = new File(promptDir);
        String[] listOfFiles1 = dir.list();

        int arrayLen1 = listOfFiles1.length;
        String dirName = null;
        File myDir = null;
        System.out.println("arrayLen1:"+arrayLen1);
        Vector ret = new Vector();

        if (arrayLen1 != 0) {
        System.out.println("enterd arraylen1 zone");

        for(int i = 0; i < arrayLen1; i++) {
            dirName = listOfFiles1[i];
            System.out.println("dirName:"+dirName);
            myDir = new File(promptDir, dirName);

            if ( myDir.isDirectory() ) {
               System.out.println(dirName+","+of);
                          PromptFolderInfo pfi = null;
                          if(of != null) {
                            // compareTo returning 0 on trimmed, upper-cased names is a
                            // case-insensitive equality test, so a folder named Greet matches of
                            // "greet".
                            if(dirName.trim().toUpperCase().compareTo(of.trim().toUpperCase()) == 0) {
                              System.out.println("directory:"+dirName+" is open");
                              pfi = new PromptFolderInfo(folderPath+File.separator+dirName,lev,true);
                            }
                            else {
                              System.out.println("directory:"+dirName+" is closed");
                              pfi = new PromptFolderInfo(folderPath+File.separator+dirName,lev,false);
                            }
                          }
                          else {
                              System.out.println("directory:"+dirName+" is closed");
                              pfi = new PromptFolderInfo(folderPath+File.separator+dirName,lev,false);
                          }

                          ret.addElement(pfi);
            }
          }
        }
        else {
         ret  = null;
        }

        return ret;
    }

     /**
      * Turns backslashes into forward slashes, so en_US\greet\hi.wav becomes en_US/greet/hi.wav;
      * pathDecode maps them back to the platform separator.
      */
     public String pathEncode( String path ){
      path = path.replace('\\', '/');
      return path;
    }

   /**
    * Lists every .wav below the root, across all locale folders, as paths relative to their locale
    * folder, each relative path once. A file directly in the root keeps just its name, since
    * constructPath finds no further separator after cutting the root.
    */
   public Vector getAllPrompts() {
        Vector promptFiles = new Vector();

        // The inner catch prints Exceptions and the outer one drops Errors silently, so the method
        // returns a Vector holding whatever was collected before the failure.
        try {
            try {
                System.out.println("PromptList.getAllPrompts() - promptDir:"+basePromptDirSlash);
                File dir = new File( basePromptDirSlash );
                String dirList[] = dir.list();

                findAndAddPromptFiles(promptFiles,basePromptDirSlash,dirList);

            }
            catch( Exception e) {
              e.printStackTrace();
            }
        } catch (Throwable ignored) {
        }

        return promptFiles;
   }



   /**
    * Does the same as getAllPrompts() but for one locale folder, falling back when the exact
    * folder is missing. For a locale whose toString is fr_CA_X, the folders tried are fr_CA_X,
    * fr_CA, fr, then default; for fr they are fr, then default. If none exists, listing fails and
    * an empty Vector is returned after the exception is printed.
    */
   public Vector getAllPrompts( Locale locale ) {
        Vector promptFiles = new Vector();

        try {
            try {
                String promptDir = new StringBuffer()
                    .append(basePromptDirSlash)
                    .append( locale )
                    .toString();

                File dir = new File( promptDir );

                // Does this dir exist?
                if ( ! dir.exists() ) {

                    // One of the sub elements may also match.
                    String language = locale.getLanguage();
                    String country = locale.getCountry();

                    boolean done = false;
                    // ii steps through the fallbacks in order and stops at the first folder that
                    // exists; if none does, promptDir and dir are left at the default folder.
                    for (int ii =0; (ii < 3) && !done; ii++ )
                    {
                        switch (ii)
                        {
                            // Check on full name.?
                            case 0:
                                // Skipped when there is no country, because the language-only step
                                // covers that case.
                                if (country.length() > 0)
                                {
                                    promptDir = new StringBuffer()
                                        .append(basePromptDirSlash)
                                        .append( language )
                                        .append( "_" )
                                        .append( country )
                                        .toString();

                                    dir = new File( promptDir );
                                    done = dir.exists();

                                }
                                break;
                            case 1:
                                promptDir = new StringBuffer()
                                    .append(basePromptDirSlash)
                                    .append( language )
                                    .toString();

                                dir = new File( promptDir );
                                done = dir.exists();
                                break;
                            case 2:
                                promptDir = new StringBuffer()
                                    .append(basePromptDirSlash)
                                    .append( "default" )
                                    .toString();

                                dir = new File( promptDir );
                                done = dir.exists();
                                break;
                        }
                    }
                }

                // The locale folder is held locally, so the shared base still points at the
                // prompt root for constructPath() and getPromptLocale().
                String localeDirSlash = promptDir + File.separator;
                System.out.println("PromptList.getAllPrompts() - promptDir:"+localeDirSlash);
                // dir is whichever folder the fallback settled on, so the returned paths are
                // relative to it.
                String dirList[] = dir.list();

                findAndAddPromptFiles(promptFiles,localeDirSlash,dirList);

            }
            catch( Exception e) {
              e.printStackTrace();
            }
        } catch (Throwable ignored) {
        }

        return promptFiles;
      }

   /**
    * Deletes the single file pDir/fileName, and does nothing when that path resolves outside the
    * root; the result of delete is not reported.
    */
   public void deletePrompt(String pDir,String fileName){
     String prompt = pDir+File.separator+fileName;
     File file = new File(prompt);
     if (!isWithinPromptDir(file)) {
       return;
     }
     file.delete();
    }

   /**
    * Resolves both paths canonically, so .. segments and symbolic links are followed before
    * comparing. The separator appended to the base stops sibling names from passing: with base /p,
    * /p/x passes, /p2/x does not, and /p itself passes. Returns false when no root is set or
    * either path cannot be resolved.
    */
   private boolean isWithinPromptDir(File target) {
     if (basePromptDir == null) {
       return false;
     }
     try {
       String base = new File(basePromptDir).getCanonicalPath();
       String path = target.getCanonicalPath();
       String prefix = base.endsWith(File.separator) ? base : base + File.separator;
       return path.equals(base) || path.startsWith(prefix);
     } catch (IOException e) {
       return false;
     }
   }

   /**
    * Splits folderPath into folder names on the platform separator. StringTokenizer treats each
    * separator character as a delimiter and skips empty tokens, so /a//b gives [a, b].
    */
   public Vector getFolderList(String folderPath){
     System.out.println("in getFolderList:" + folderPath);
     folderList = new Vector();
     StringTokenizer st = new StringTokenizer(folderPath,File.separator);
     System.out.println("StringTokenizer:"+st);
     // An empty path or one made only of separators returns null, which getAllPromptFolders()
     // treats as "at the root".
     if(!st.hasMoreElements()) {
       return null;
     }
     while(st.hasMoreElements()) {
        String next = (String)st.nextElement();
        System.out.println("tokenizer next element:"+next);

        folderList.addElement(next);

     }

     return folderList;
   }

	/**
	 * Building the instance loads the root from system configuration, so this only prints a
	 * directory when that configuration can be read.
	 */
	public static void main(String[] args) throws Exception {
		PromptList list = new PromptList();

		System.out.println("PromptList.dir:"+list.getBasePromptDir());
	}

  /**
   * Formats the modification time in the default locale, with a short date style and a long time
   * style. A missing file reports 0 from lastModified, which formats as the epoch.
   */
  public String getLastModified(File f){
    long l = f.lastModified();
      Date date = new Date(l);
     DateFormat dFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.LONG);

    return dFormat.format(date);

  }

  /**
   * Creates the single folder nD inside cD. mkdir makes only the last level, so it returns false
   * if cD is missing, if nD already exists, or if the target resolves outside the root (for
   * example nD of ../x from the root).
   */
  public boolean createDirectory(String cD,String nD) {
    System.out.println("The new Dir is :"+cD+File.separator+nD);
    File newdir = new File(cD+File.separator+nD);
    if (!isWithinPromptDir(newdir)) {
      return false;
    }
    return newdir.mkdir();
  }
/**
 * Returns the locale folder names that can still be added. These are the names from
 * getSupportedLocalesDirs that have no matching entry under the root, plus default when the root
 * has no default folder. Example: supported locale en_US gives [en, en_US]; with en_US and default
 * present, the result is [en].
 */
public Vector getPromptListToAdd(){
                
                Vector v = new Vector();
                Vector sLocales = getSupportedLocalesDirs();
                String locale = null;
                Enumeration e = null;
                boolean foundDefault = false;
                try{
                        try{
                                String promptDir;

                                promptDir = basePromptDirSlash;

                                System.out.println( "PromptList.getPromptListToAdd() - promptDir:" + promptDir );
                                File dir = new File( promptDir );
                                // dirList includes plain files as well as folders, so a file named
                                // like a locale also removes that name.
                                String[] dirList = dir.list();
                                for (int i=0; i < dirList.length; i++){
                                        if (!dirList[i].equals( "default" )){
                                                e = sLocales.elements();
                                                while (e.hasMoreElements()){
                                                        locale = (String)e.nextElement();
                                                        if (dirList[i].equals( locale )){
                                                                // removeElement drops only the first equal name.
                                                                // When two supported locales both yield en and an en
                                                                // folder exists, one copy of en stays in the result.
                                                                sLocales.removeElement( dirList[i] );
                                                                break;
                                                        }
                                                }
                                        }else{
                                                System.out.println( "found default..........." );
                                                foundDefault = true;
                                        }
                                }
                                if (!foundDefault){
                                        sLocales.addElement( "default" );
                                }
                        }
                        catch( Exception ex ) {
                                ex.printStackTrace();
                        }
                } catch (Throwable ignored) {
                }

                return sLocales;
        }


       private Locale getPromptLocale( File file )
        {
                // getParent of root/x.wav is the root without its trailing separator, so files
                // directly in the root also get a null locale.
                String parentPath = file.getParent();
                StringTokenizer locales = null;
                Locale locale = null;
                String token = null;

                // A file outside the base yields null, and callers skip null locales. Only the
                // first folder below the base is parsed, so "<base>/fr_CA/x/a.wav" gives the
                // locale from "fr_CA".
                if( parentPath.startsWith( basePromptDirSlash ) )
                {
                        parentPath = parentPath.substring( basePromptDirSlash.length() );
                        locales = new StringTokenizer( parentPath, File.separator );
                        token = locales.nextToken();

                        System.out.println( "PromptList.getPromptLocale() - token:" + token );
                        locale = LocaleFormat.parseLocale( token );
                        System.out.println( "PromptList.getPromptLocale() - locale:" + locale.toString() );
                }
                return locale;
        }
	public Locale getBobLocale() {
		return new Locale( "bob", "", "" );
	}

   /**
    * Works like createDirectory but takes a full path and reports nothing: paths outside the root
    * are ignored, and a failed mkdir goes unnoticed.
    */
   public void createPromptDir( String path ) {
   	File file = new File( path );
      if ( !isWithinPromptDir( file ) ) {
         return;
      }
      file.mkdir();
   }

   /**
    * Matches by file name only, so greet/hi.wav and other/hi.wav count as the same prompt.
    * promptFiles must hold File objects, or the cast throws.
    */
   private boolean promptExists( Vector promptFiles, File file ) throws Exception {
   	File fileSearch = null;
      boolean found = false;

	 Enumeration e = promptFiles.elements();
	 while (e.hasMoreElements()){
			fileSearch = (File)e.nextElement();
         if ( fileSearch.getName().equals( file.getName() ) ){
         	found = true;
            break;
         }
   }

   	return found;
 	}

   /**
    * Tests whether cD has a direct subfolder named nD, ignoring case, so Greet counts as existing
    * when only greet does. cD must be a listable directory.
    */
   public boolean checkfolderExists(String cD,String nD) {
          System.out.println("in check folder Exists");
          boolean exists = false;

          Vector fldList = getCurrentFolders(cD);
          if(fldList != null) {
            for(int i = 0; i < fldList.size(); i++) {
              if(((String)fldList.elementAt(i)).toUpperCase().compareTo(nD.toUpperCase()) == 0) {
                exists = true;
                return exists;
              }
            }
          }
          else {
            return false;
          }

          return false;
   }


    /**
     * Recurses through every folder below path. For each file whose path contains promptName, it
     * records the locale of the file's first folder below the root. Example: greet/hi.wav matches
     * root/en_US/greet/hi.wav, root/en_US/old/greet/hi.wav and root/en_US/greet/hi.wav.bak, and
     * the first one listed in en_US wins.
     */
    private void addPromptDirectories(Hashtable promptDirectories, String path, String[] dirList, String promptName) throws Exception{
        File dir = null;
        File file = null;
        Locale locale = null;
        String path2 = null;
        for ( int i=0; i < dirList.length; i++) {
            String fileName = dirList[i];
            dir = new File(path, fileName );
            if ( dir.isDirectory() ) {

                path2 = path + dir.getName() + File.separator;
                String dirList2[] = dir.list();

                addPromptDirectories(promptDirectories,path2,dirList2,promptName);
            }
            else {

           	  // A substring match anywhere in the full path, used when promptName contains a
           	  // separator. Only the first file found per locale is kept.
           	  if ( dir.getPath().indexOf(promptName) > -1 ) {
               file = new File(path, fileName);
               System.out.println("PromptList.addPromptDirectories() - FileName equals PromptName:"+fileName);
               locale = null;
               locale = getPromptLocale(file);

               if ( locale != null ){
                	if ( !localeExists( promptDirectories, locale ) ){
               		System.out.println("PromptList.addPromptDirectories() - locale added:"+locale.toString()+",displayname:"+locale.getDisplayName());
                  	promptDirectories.put(locale, file);
                	}
               }
               }
            }
        }
    }



    /**
     * Builds the flat, depth-first list for a folder tree view with cd open. It holds the root
     * (level 0, open), then at each level the subfolders up to and including the open one, then
     * the next level down. After the deepest level come the remaining siblings of each open
     * folder, deepest level first. Example: cd root/a/b, where the root holds a and c, a holds b
     * and d, and b holds e, gives root, a, b, e, d, c.
     */
    public Vector getAllPromptFolders(String cd){
      System.out.println("in getAppPromptFolders :" + cd);
      Vector finalFolderList = new Vector();
      String dirPath = cd;
      // cd must start with basePromptDir. The rest is split on the separator into the chain of open
      // folders.
      String relativeDir = dirPath.substring(basePromptDir.length());
      System.out.println("relativeDir:"+relativeDir);
      Vector fList = getFolderList(relativeDir);
      String folderPath = basePromptDir;
      PromptFolderInfo pf = new PromptFolderInfo(folderPath,0,true);

      finalFolderList.addElement(pf);
      if(fList == null) {
       System.out.println("No folder List");
       Vector tempList = getSubFolders(folderPath,1,null);

       for(int i = 0; tempList != null && i < tempList.size(); i++) {
         finalFolderList.addElement(tempList.elementAt(i));
       }
      }
      else {
      System.out.println("fList:"+fList.toString());
      System.out.println("counterList:"+fList.size());
      // counterList[k] holds the index of the open entry in the k-th listed level, or that level's
      // last index when none is open, so the reverse pass adds only the entries after it.
      int [] counterList = new int[fList.size()+1];
      // tempLists keeps each level's listing in order; index 0 is the root's subfolders.
      Vector tempLists = new Vector(fList.size()+1);
      Vector mainList = getSubFolders(folderPath,1,(String)fList.elementAt(0));
      tempLists.addElement(mainList);
      System.out.println("looking at mainList");
      System.out.println("mailList:"+mainList);
      System.out.println("mailList list:"+mainList.toString());
      if (mainList != null) {
      for(int i = 0; i < mainList.size(); i++) {
         PromptFolderInfo pfi = (PromptFolderInfo)mainList.elementAt(i);
         finalFolderList.addElement(pfi);
         System.out.println("status of element:"+pfi+":"+pfi.getFolderStatus());
         if(pfi.getFolderStatus() == true) {
            counterList[0] = i;
            break;
         }
       }
      }
       System.out.println("element which may have been true:"+counterList[0]);
      if (fList != null) {
      for(int i = 0; i < fList.size(); i++) {
         // folderPath grows one level per iteration along the open chain. The next name in fList
         // marks which subfolder is open, and the deepest level opens none.
         folderPath = folderPath+File.separator+fList.elementAt(i);
         System.out.println("Folderpath within fList:"+i+":"+folderPath);
         Vector tempList = null;
         if ((i) != (fList.size()-1)) {
          tempList = getSubFolders(folderPath,i+2,(String)fList.elementAt(i+1));
         }
         else {
            tempList = getSubFolders(folderPath,i+2,null);
         }
         if(tempList != null) {
          counterList[i+1] = tempList.size()-1;
          System.out.println("tempList is:"+tempList);
          tempLists.addElement(tempList);
         for(int j = 0; j < tempList.size(); j++) {
           {
             PromptFolderInfo pfi = (PromptFolderInfo)tempList.elementAt(j);
             finalFolderList.addElement(pfi);
             System.out.println("status of element:"+pfi+":"+pfi.getFolderStatus());
             if(pfi.getFolderStatus() == true) {
            counterList[i+1] = j;
            break;
            }
           }
          }
         System.out.println("element which may have been true:"+counterList[i+1]);
         }

      }
      // Runs from the deepest level back to the root, so the siblings that follow an open folder
      // come after everything nested inside it.
      if(tempLists != null) {
      for(int i = tempLists.size()-1; i >= 0; i--) {
        Vector tempList = (Vector)tempLists.elementAt(i);
        System.out.println("tempList in reverse:"+tempList);
        if ((tempList != null) && (counterList[i] < (tempList.size()-1)) ) {
          for(int j = counterList[i]+1 ; j < tempList.size(); j++ ){
              PromptFolderInfo pfi = (PromptFolderInfo)tempList.elementAt(j);
              finalFolderList.addElement(pfi);
          }
        }
      }
     }
    }
  }
    System.out.println("finalFolderList:"+finalFolderList);
    return finalFolderList;
    }

    /**
     * Deletes cD bottom-up: first its .wav files through deletePrompt, then each subfolder
     * recursively, then cD itself only when no .wav files or subfolders remain. Other files are
     * left in place, so a folder holding notes.txt stays and null is returned. cD must be a
     * listable directory.
     */
    public String deleteDirectory(String cD){
      String promptDir = cD;
      if (!isWithinPromptDir(new File(promptDir))) {
         return null;
      }
      // Parent path returned on success so the caller can move up one level. This assumes cD
      // contains a separator, otherwise substring throws.
      String topDir = promptDir.substring(0,promptDir.lastIndexOf(File.separator));
      System.out.println("Directory to be topDir:"+topDir);
      Vector fileList = getPromptList(promptDir);
      if(fileList != null) {
       for(int i = 0; i < fileList.size(); i++) {
         String name = ((File)fileList.elementAt(i)).getName();
         System.out.println("name :"+name);
         deletePrompt(promptDir,name);
       }
      }
      Vector dirList = getCurrentFolders(promptDir);
      System.out.println("dirList:"+dirList);
      if(dirList != null) {
       for(int i = 0; i < dirList.size(); i++) {
         String tempDir = promptDir+File.separator+(String)dirList.elementAt(i);
         deleteDirectory(tempDir);
       }
      }

      // Lists the disk again, because each deletePrompt call or recursive call may have failed
      // without reporting it.
      if((getPromptList(promptDir) == null || (getPromptList(promptDir).size() == 0)) && ((getCurrentFolders(promptDir) == null || (getCurrentFolders(promptDir).size() == 0)))){
      File delDir = new File(promptDir);
      boolean flag = delDir.delete();
      System.out.println("delete successful:"+flag);
      if (flag) {
         return topDir;
      }
      else {
         return null;
      }
    }
    else {
      return null;
    }
    }


   /**
    * Loads system parameters, then sets the shared root and its slash form. A failure while
    * loading is rethrown before either field is assigned, so the previous root stays in place.
    */
   public PromptList() throws Exception {
   	  	SetSystemParamsCfg sysCfg = null;

            try
            {
                sysCfg = new SystemParamsConfig().getSystemParams();
            }
           catch( Exception e )
           {
            throw e;
           }

        basePromptDir = sysCfg.getUserPromptDirectory();
       basePromptDirSlash = basePromptDir + File.separator;
        System.out.println ("base Dir:"+basePromptDir);
    }

   public String getBasePromptDir() {
  	 return basePromptDir;
   }

   /**
    * Maps each locale to the first file matching promptName. A name containing a separator is
    * matched as a substring of the full path at any depth; a bare name is matched exactly, and
    * only one level below the locale folders. Listing failures are printed or dropped, leaving an
    * empty or partial table.
    */
   public Hashtable getPromptDirectories(String promptName){
   	Hashtable promptDirectories = new Hashtable();

       try {
            try {
                File dir = new File(basePromptDirSlash);
                String dirList[] = dir.list();

                if (promptName.indexOf(File.separator) > -1)
                {
                        System.out.println("PromptList.getPromptDirectories1() - Start");
                        addPromptDirectories(promptDirectories,basePromptDirSlash,dirList,promptName);
                }
                else
                {
                        System.out.println("PromptList.getPromptDirectories2() - Start");

                        addPromptDirectories2(promptDirectories,basePromptDirSlash,dirList,promptName);

                }

            }
            catch( Exception e) {
              e.printStackTrace();
            }
        } catch (Throwable ignored) {
        }

        return promptDirectories;
   }



	/**
	 * True when filePath has no parent part: hi.wav gives true, while greet/hi.wav and /hi.wav
	 * give false.
	 */
	public boolean isJustAFileName( String filePath ) {
   	File f = new File( filePath );

      if( f.getParent() != null ) return false;

      return true;
   }

   /**
    * Returns the .wav files directly in the folder for locale as File objects, without recursing,
    * with the extension matched ignoring case. The fallback order is the same as in
    * getAllPrompts(Locale): the full toString name, then language_country, then language, then
    * default. If default is missing too, an empty Vector is returned.
    */
   public Vector getPromptList(Locale locale) {

   	String promptDir = new StringBuffer()
      	                .append(basePromptDirSlash)
         	                .append( locale )
            	             .toString();

      String[] listOfFiles = new File(promptDir).list();
      if(listOfFiles == null) {
          String language = locale.getLanguage();
          String country = locale.getCountry();

          boolean done = false;
          for (int ii =0; (ii < 3) && !done; ii++ ) {
            switch ( ii ) {
               // Check on full name.?
               case 0:
                      if ( country.length() > 0) {
                            promptDir = new StringBuffer()
                               .append(basePromptDirSlash)
                               .append( language )
                               .append( "_" )
                               .append( country )
                               .toString();
                           listOfFiles =  new File(promptDir).list();
                           if ( listOfFiles != null) done = true;
                      }
                      break;

               case 1:
                      promptDir = new StringBuffer()
                             .append(basePromptDirSlash)
                             .append( language )
                             .toString();
                     listOfFiles = new File(promptDir).list();
                     if ( listOfFiles != null) done = true;
                     break;

               // This step need not set done, because the loop ends after it anyway.
               case 2:
                      promptDir = new StringBuffer()
                             .append(basePromptDirSlash)
                             .append( "default" )
                             .toString();

                     listOfFiles = new File(promptDir).list();
                     break;
            }
          }
      }
      int arrayLen = 0;
      if(listOfFiles != null) {
    	  arrayLen = listOfFiles.length;
      } else {
    	  arrayLen = 0;
      }
      File file = null;
      String fileName = null;
      long len  = 0;

      Vector ret = new Vector();

      if (arrayLen != 0) {

               for(int i = 0; i < arrayLen; i++) {
                        fileName = listOfFiles[i];
                        if(fileName.toLowerCase().endsWith(".wav")){
                        	 file = new File(promptDir, fileName);
                        	 len = file.length();
                        	 System.out.println(fileName+","+len);
                        	 ret.addElement(file);
                        }
                      }
               return ret;
        }
      else {
                return ret;
      }

   }


   /**
    * Returns the .wav files directly in cd as File objects, with the extension matched ignoring
    * case. cd must be a listable directory; an empty Vector means it holds no such files.
    */
   public Vector getPromptList(String cd) {
      String promptDir = cd;
   	File dir = new File(promptDir);
      String[] listOfFiles = dir.list();

      int arrayLen = listOfFiles.length;
      String fileName = null;
      File file = null;
      long len = 0;
      Vector ret = new Vector();

      if (arrayLen != 0) {

               for(int i = 0; i < arrayLen; i++) {
                        fileName = listOfFiles[i];
                        if(fileName.toLowerCase().endsWith(".wav")){
                          file = new File(promptDir, fileName);
                          len = file.length();
                          System.out.println(fileName+","+len);
                          ret.addElement(file);
                        }
                      }
               return ret;
        }
      else {
                return ret;
      }
    }


    private String constructPath( File file )
    {
         if( file == null )
         {
            return null;
         }

       String path = null;

       path = file.getPath();

       System.out.println("PromptList.constructPath() - Before Match Path:"+path);
       // Precondition: the path starts with basePromptDirSlash, or the substring cuts the wrong
       // characters or throws. The second cut drops the first folder (the locale), so
       // "<base>/en_US/greet/hi.wav" becomes "greet/hi.wav".
       path = path.substring( basePromptDirSlash.length() );
       path = path.substring( path.indexOf(File.separator) + 1 );
       System.out.println("PromptList.constructPath() - After Match Path:"+path);
       return path;
    }

    /**
     * Expands each supported Locale into folder names of growing detail: language, then
     * language_country, then language_country_variant, each only when its parts are set. Example:
     * en with US gives en and en_US. The order follows HashSet iteration, and a name repeats when
     * several locales share a language.
     */
    private Vector getSupportedLocalesDirs()
    {
        AppLocale appLocale = new AppLocale();
        HashSet sLocales = appLocale.getSupportedLocales();
        Vector dirs = new Vector();
        Locale locale = null;
        String lang = null;
        String ctry = null;
        String variant = null;

        for( Iterator it = sLocales.iterator(); it.hasNext(); )
        {
            locale = (Locale)it.next();
            lang = locale.getLanguage();
            ctry = locale.getCountry();
            variant = locale.getVariant();

            if( lang.length() > 0 )
            {
                dirs.addElement( lang );
            }

            if( lang.length() > 0 && ctry.length() > 0 )
            {
                dirs.addElement( lang + "_" + ctry );
            }

            if( lang.length() > 0 && ctry.length() > 0 && variant.length() > 0 )
            {
                dirs.addElement( lang + "_" + ctry + "_" + variant );
            }
        }

        return( dirs );
    }

   /**
    * Maps forward slashes to the platform separator; where the separator is already /, the path is
    * unchanged.
    */
   public String pathDecode( String path ){
      path = path.replace('/', File.separatorChar);
      return path;
    }

    /**
     * Scans the keys one by one and compares them by toString rather than with equals.
     */
    private boolean localeExists( Hashtable promptDirectories, Locale locale ) throws Exception {
   	Locale localeSearch = null;
      boolean found = false;

	 Enumeration e = promptDirectories.keys();
	 while (e.hasMoreElements()){
			localeSearch = (Locale)e.nextElement();
         if ( localeSearch.toString().equals( locale.toString() ) ){
         	found = true;
            break;
         }
   }

   	return found;
 	}

    /**
     * Returns the names, not the paths, of the direct subfolders of cD, and an empty Vector when
     * there are none. cD must be a listable directory.
     */
    public Vector getCurrentFolders(String cD) {
        System.out.println("in GetCurrentFolders: folderPath:"+ cD);
        String promptDir = cD;
        File dir = new File(promptDir);
        String[] listOfFiles = dir.list();

        int arrayLen = listOfFiles.length;
        String dirName = null;
        File myDir = null;
        System.out.println("arrayLen:"+arrayLen);
        Vector ret = new Vector();

        if (arrayLen != 0) {

        for(int i = 0; i < arrayLen; i++) {
            dirName = listOfFiles[i];
            System.out.println("dirName:"+dirName);
            myDir = new File(promptDir, dirName);

            if ( myDir.isDirectory() ) {
                    ret.addElement(dirName);
            }

            }

        return ret;
        }
        else {
                return ret;
        }
       }

    /**
     * Renames cD to newName within the same parent and returns the new path; for example root/a/b
     * with c gives root/a/c. Returns null when either path resolves outside the root or renameTo
     * reports failure. cD must contain a separator.
     */
    public String renameDirectory(String cD,String newName) {
            File oldDir = new File(cD);
            int index = cD.lastIndexOf(File.separator);
            File newDir = new File(cD.substring(0,index)+File.separator+newName);
            if(!isWithinPromptDir(oldDir) || !isWithinPromptDir(newDir)) {
                return null;
            }
            System.out.println("Rename dir to :"+newDir);
            if(oldDir.renameTo(newDir)){
               return (cD.substring(0,index)+File.separator+newName);
            }
            else {
                return null;
            }
           }


    /**
     * Takes a path in the slash form produced by pathEncode, converts it back, and deletes that
     * file only when it lies inside the root. Failures are printed, not thrown.
     */
    public void deletePromptFromLocale(String promptFile)
    {
        try
        {

                String path = pathDecode( promptFile );
                File file = new File( path );
                System.out.println( "PL.deletePromptFromLocale:" + file.getPath() );
                if ( isWithinPromptDir( file ) )
                {
                        file.delete();
                }
        } catch( Exception e )
        {
                e.printStackTrace();
        }
    }


}
