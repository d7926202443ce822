/*
 * Stores integrated-agent-queue configuration (CSDs, agent resource entries, skills, resource
 * groups and per-type number counters) as named LDAP objects in five contexts below
 * configurations/<profile>/ccnwfapp/wfIAQ. One LDAPRepository serves every method, and its current
 * context is shared state. setFilter repositions it for a type before each read or write. nextID
 * leaves it in the counter context, so create paths call setFilter again before writing. Agent
 * lookups parse group strings such as "Lakers(72)" and skill strings such as "Jump Shot(09)-5",
 * then merge extension data from AgentIAQConfiguration, and test routines print results to
 * standard output.
 */
package com.cisco.wf.admin.iaq;

import com.cisco.repository.ConfigObject;
import com.cisco.repository.RepositoryException;
import com.cisco.repository.ldap.LDAPRepository;
import com.cisco.repository.ldap.NoSuchObjectException;
import com.cisco.repository.ldap.ObjectAlreadyExistException;
import com.cisco.repository.ldap.object.ConfigObjectImpl;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.admin.LDAPConfigLite;
import com.cisco.wfframework.repository.LDAPFailProofOperations;

import java.util.ArrayList;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * All methods share ldapRepo and its current context, so calls on one instance that interleave
 * from several threads would move each other's position.
 */
public class LDAPIAQConfiguration {

  /**
   * Type codes passed as dataClassType pick the context in setFilter, the name suffix in getLDAPID
   * and the counter in nextID. TYPE_RESOURCE has no suffix because agent entries are named by user
   * ID.
   */
  public static final int TYPE_CSD = 1;
  public static final int TYPE_RESOURCE = 2;
  public static final int TYPE_SKILL = 3;
  public static final int TYPE_RESOURCE_GROUP = 4;
  /**
   * Used only by nextID, to reach the counter context through setFilter.
   */
  private static final int TYPE_ID = 5;

  /**
   * Display-name attribute shared by every stored type; getESDID and getDescription read it.
   */
  protected static final String DESCNAME_AT="ciscoccnatdescname";
  /**
   * Numeric ID written when an object is stored; the loaders take the returned ID from this
   * attribute rather than from the object name.
   */
  protected static final String NUMERIC_ID_AT="ciscoccnatnumericID";

  /**
   * Suffixes appended by getLDAPID and stripped by getID; for example CSD number 7 is stored under
   * the name "7-CSD".
   */
  private static final String CSD_EXT="-CSD";
  private static final String RESOURCE_EXT="-rsrc";
  private static final String SKILL_EXT="-sk";
  private static final String RG_EXT="-rg";

  /**
   * Leaf folder names under wfIAQ; initLdapConfigRepo builds one absolute context path from each.
   */
  private static final String CSD_FOLDER="CSDs";
  private static final String RSRC_FOLDER="resources";
  private static final String SKILL_FOLDER="skills";
  private static final String ID_FOLDER="IDs";
  private static final String RG_FOLDER="RGs";

  /**
   * Names of the counter objects in the IDs folder, one per numbered type, each holding the next
   * number to hand out in ID_AT.
   */
  private static final String ID_CSD="ID-csd";
  private static final String ID_RSRC="ID-rsrc";
  private static final String ID_SKILL="ID-sk";
  private static final String ID_RG="ID-rg";


  /**
   * Prefixes accepted by evaluateExpression: "RG:" followed by a group number, or "SK:" followed
   * by skill terms.
   */
  private static final String RG_PREFIX = "RG:";
  private static final String SK_PREFIX = "SK:";

  /**
   * CSD attributes, written by writeCSDData and read back by loadCSDData.
   */
  protected static final String RESOURCE_POOL_AT="ciscoccnatresourcepool";
  protected static final String RESOURCE_CRIT_AT="ciscoccnatresourceselectcriteria";
  protected static final String QUEUEALGO_AT="ciscoccnatqueuealgorithm";
  protected static final String AUTOWORK_AT="ciscoccnatautowork";


  /**
   * Agent attributes written by saveAgentData; the group value carries its number in its last
   * parentheses, and each skill-list value has the form name(level)-id.
   */
  protected static final String RESOURCE_GROUP_AT="ciscoccnatresourcegroup";
  protected static final String AUTOAVAIL_AT="ciscoccnatautoavailable";
  protected static final String SKILL_LIST_AT="ciscoccnatskilllist";
  protected static final String ORDER_AT="ciscoccnatesdordervalue";

  /**
   * Counter attribute; nextID returns the value stored here and writes back one more.
   */
  private static final String ID_AT="ciscoccnatIDtoUse";

  /**
   * Path components shared by the five context paths and by the context string given to
   * AgentIAQConfiguration.
   */
  private static final String TOPCONTEXT="ccnwfapp";
  private static final String IAQ_OU="wfIAQ";

  private static final String INI_DELIMITER=",";

  /**
   * Connection settings, filled by a constructor and read by initLdapConfigRepo to open the
   * repository.
   */
  private String providerURL=null;
  private String dirContext=null;
  private String profile=null;
  private String identity,credentials,profileBase,userBase;
  private int dirType;
  /**
   * Set only by the LDAPConfig constructor; the other constructors leave it null.
   */
  private LDAPConfig myLDAPConfig;
  /**
   * Supplies agent lists and IAQ extension parameters; created in initLdapConfigRepo after the
   * contexts have been visited.
   */
  private AgentIAQConfiguration agentIAQConfig;

  private static String NAME_AT;
  private static String CURRENT_CONTEXT;
  private static String CCN_PROFILE_CTX;

  private String[] subcontexts;  

  /**
   * Absolute context paths, five components each; setFilter walks one of them from the root after
   * reinitialize.
   */
  private String[] ID_CTX,RSRC_CTX,CSD_CTX,SKILL_CTX,RG_CTX;

  /**
   * The one repository connection; its current context is wherever the last setFilter or
   * traverseDown left it.
   */
  private LDAPRepository ldapRepo;

  /**
   * Returns every resource entry that names a non-empty resource group, built from its stored
   * attributes without IAQ extension data. A repository failure returns null, and no matching
   * entries give an empty array.
   */
  private AgentData [] loadAssignedAgents(){
    ConfigObject[] cfgObjs = null;
    try{
      setFilter( TYPE_RESOURCE );
      cfgObjs = ldapRepo.getAllObjects();
    }
    catch( RepositoryException e ){
      return null;
    }
    // A null result from getAllObjects is treated as no entries.
    int length = cfgObjs == null ? 0 : cfgObjs.length;
    ArrayList agentList = new ArrayList();
    for( int i=0; i < length; i++ ){
      ConfigObject obj = cfgObjs[i];

      // compare resource groups
      String rsrcGroup = getSingleStringAttrib( RESOURCE_GROUP_AT, obj );
      // getSingleStringAttrib returns "" for a missing attribute, so agents without a group are
      // skipped here.
      if ( rsrcGroup != null && rsrcGroup.length() > 0 ){
        boolean autoAvail=true;
        String fullName = getSingleStringAttrib( DESCNAME_AT, obj );
        String[] skillList = getMultiStringAttrib( SKILL_LIST_AT, obj );
        int numericID = getSingleIntAttrib( NUMERIC_ID_AT, obj );
        int order = getSingleIntAttrib( ORDER_AT, obj );
        autoAvail = getSingleBoolAttrib( AUTOAVAIL_AT, obj );          
        AgentData ad = new AgentData( obj.getName() );
        ad.setFullName( fullName );
        ad.setResourceGroupName( rsrcGroup );
        ad.setSkillList( skillList );
        ad.setNumericID( numericID );
        ad.setOrder( order );
        ad.setAutoAvailable( autoAvail );
        agentList.add( ad );
      }
    }

    AgentData[] retval = new AgentData[ agentList.size() ];
    for( int i=0; i < retval.length; i++ )
      retval[i] = (AgentData)agentList.get( i );
    return retval;
  }


  /**
   * Reverses getLDAPID by parsing the text before the type's suffix, so "7-CSD" gives 7. A name
   * lacking the suffix makes substring(0, -1) throw, which is caught; that case and TYPE_RESOURCE,
   * which has no case here, keep "-1" and return -1.
   */
  private final int getID( int dataClassType, String name ){
    String retval = "-1";
    try{
      switch( dataClassType ){
        case TYPE_CSD: 
          retval = name.substring( 0, name.indexOf( CSD_EXT ) ); break;
        case TYPE_SKILL: 
          retval = name.substring( 0, name.indexOf( SKILL_EXT ) ); break;
        case TYPE_RESOURCE_GROUP: 
          retval = name.substring( 0, name.indexOf( RG_EXT ) ); break;
      }
    }
    catch( StringIndexOutOfBoundsException e ){}
    return Integer.parseInt( retval );
  }

  /**
   * Allocates the next number for a type from its counter object and leaves the repository in the
   * IDs context, so callers must call setFilter before writing elsewhere. An unknown type code
   * throws before the repository is touched. With no counter present idToUse stays 0, so the first
   * allocation returns 0 and stores 1.
   */
  private final int nextID( int type ) throws RepositoryException{
    int idToUse=0;
    String nameToLookup;
    if( type == TYPE_CSD )
      nameToLookup = ID_CSD;
    else if( type == TYPE_RESOURCE )
      nameToLookup = ID_RSRC;
    else if( type == TYPE_SKILL )
      nameToLookup = ID_SKILL;
    else if( type == TYPE_RESOURCE_GROUP )
      nameToLookup = ID_RG;
    else
      throw new RepositoryException( "Invalid ID type" ); 
    boolean gotIDToUse=false;
    ConfigObject cfgObj;
    // Every counter read, delete and create below runs in the IDs context.
    setFilter( TYPE_ID );
    while( !gotIDToUse ){
      try{

        // A RepositoryException in this block ends the call, except a counter found missing,
        // which makes the loop read it again.
        if( ldapRepo.isObjectPresent( nameToLookup ) ){
          cfgObj = ldapRepo.getObject( nameToLookup );
          idToUse = getSingleIntAttrib( ID_AT, cfgObj );

	  // delete old object.
          try{
            // A counter already removed by another writer is ignored. The createObject below then
            // decides whether this round counts.
            ldapRepo.deleteObject( nameToLookup );
          }
          catch( NoSuchObjectException e ){

          }
          catch( RepositoryException e ){
            throw e;
          }
          catch( Exception e ){
            // failures wrapped in runtime exceptions are ignored as well
          }

        }
        // Assume this round wins; the create below decides whether the number is kept.
        gotIDToUse = true;
        // store the next ID to use
        ConfigObjectImpl newID = new ConfigObjectImpl( nameToLookup );
        // Example: a counter holding 4 is read, deleted and recreated holding 5, and 4 is
        // returned.
        Integer intObj = new Integer( idToUse+1 );
        newID.put( ID_AT, intObj );
        try{
          ldapRepo.createObject( newID );
        }
        catch( RepositoryException re ){
          // Another writer recreated the counter first, so the number read may already be taken;
          // the loop reads the new value. Other create failures are ignored and the number is
          // still returned.
          if( re instanceof ObjectAlreadyExistException )
            gotIDToUse = false;
        }

      }
      catch( NoSuchObjectException nse ){
        // retry
      }
    }
    return idToUse;
  }

  /**
   * Finds the CSDs whose resource-pool expression, run through evaluateExpression, yields an agent
   * with this user ID compared ignoring case. Each CSD is added at most once because the inner
   * loop stops at the first match, and an expression that evaluates to null counts as no agents.
   */
  public EventServiceDeskData[] getAssociatedCSDs( String agentID ){

    GenericIAQData[] data = getAllData( TYPE_CSD );
    // An empty array, not null, is returned when no CSDs are stored.
    EventServiceDeskData[] retval = new EventServiceDeskData[ 0 ];
    if( data == null || data.length <= 0 )
      return retval;
    ArrayList hits = new ArrayList();
    for( int i=0; i < data.length; i++ ){
      String curExpr = ((EventServiceDeskData)data[i]).getResourcePool();
      System.out.println("Looking up agents that satisfy: " + curExpr);
      AgentData[] ad = evaluateExpression( curExpr );
      int adLENGTH = ad == null ? 0 : ad.length;
      for( int j=0; j < adLENGTH; j++ ){
        if( ad[j].getUserID().equalsIgnoreCase( agentID ) ){
          hits.add( (EventServiceDeskData)data[i] );
          break;
        }
      }
    }
    retval = new EventServiceDeskData[ hits.size() ];
    for( int i=0; i < retval.length; i++ )
      retval[i] = (EventServiceDeskData)hits.get( i );
    return retval;
  }

  /********************************** test methods ********************************/


  private void runCSDTest(){
    //test creation modification
    EventServiceDeskData csd1 = new EventServiceDeskData(0);
    // Manual check: saves three CSDs with create set, lists the numbers, rereads CSD 0, modifies
    // csd1 and lists again. The create check looks for the object's own ID while the stored name
    // takes a counter value, so whether csd3 (also ID 0) is rejected depends on whether "0-CSD"
    // exists by then.
    EventServiceDeskData csd2 = new EventServiceDeskData(1);
    EventServiceDeskData csd3 = new EventServiceDeskData(0);

    System.out.println("Creating new CSDs");

    csd1.setDescName( "boohoo hahahah" );

    csd2.setAutoWork( false );
    csd2.setDescName( "~some weird CSD~" );
    csd2.setQueueAlgorithm( "LIFO" );
    csd2.setResourcePool( "SK:bowling(1)-99" );
    csd2.setResourceSelectionCriteria( "WTHIS" );

    System.out.println( saveData( csd1, true ) );
    System.out.println( saveData( csd2, true ) );
    System.out.println( saveData( csd3, true ) );

    System.out.println( "Listing all CSD IDs" );
    int [] intarray = listAllID( TYPE_CSD );
    for( int i=0; i < intarray.length; i++ )
      System.out.print( intarray[i] + " " );
    System.out.println( "" );

    System.out.println( "Reading CSD 0" );
    printCSD( (EventServiceDeskData)getData( TYPE_CSD, 0) );
    System.out.println( "Modifying CSD 0" );

    csd1.setAutoWork( true );
    csd1.setDescName( "Yo Mama" );
    csd1.setQueueAlgorithm( "FIFO Babay" );
    csd1.setResourcePool( "Lakers baby!" );
    csd1.setResourceSelectionCriteria( "SONFB" );

    // The modify path writes under csd1's own ID 0, not under the number its create received.
    System.out.println( saveData( csd1, false ) );
    System.out.println( "Reading CSD 0" );
    printCSD( (EventServiceDeskData)getData( TYPE_CSD, 0) );

    System.out.println( "Listing all CSD IDs" );
    intarray = listAllID( TYPE_CSD );
    for( int i=0; i < intarray.length; i++ )
      System.out.print( intarray[i] + " " );
    System.out.println( "" );

    System.out.println( "Listing all CSDs" );
    GenericIAQData[] sdarray = getAllData( TYPE_CSD );
    for( int i=0; i < sdarray.length; i++ )
      printCSD( (EventServiceDeskData)sdarray[i] );

  }

  private void runAgentDataTest(){

    // Manual check: saves three agents in group "Lakers(72)", where 72 is the number
    // loadAgentsFromRG parses, then lists all agents through getAllAgents.
    AgentData ag1 = new AgentData( "kobe", "Kobe Bryant", "1008", 8 );
    AgentData ag2 = new AgentData( "shaq", "Shaquille O'Neal", "1034", 34 );
    AgentData ag3 = new AgentData( "foxy", "Rick Fox", "1017", 17 );

    // Skill strings use name(level)-id, so "Clutch(10)-3" is skill 3 at level 10.
    String[] kobeSkillz = { "Clutch(10)-3", "Jump Shot(09)-5", };
    ag1.setResourceGroupName( "Lakers(72)" );
    ag2.setResourceGroupName( "Lakers(72)" );
    ag3.setResourceGroupName( "Lakers(72)" );

    ag1.setSkillList( kobeSkillz );
    ag1.setAutoAvailable( false );

    System.out.println("Creating new agents");
    System.out.println( saveAgentData( ag1 ) );
    System.out.println( saveAgentData( ag2 ) );
    System.out.println( saveAgentData( ag3 ) );

    System.out.println("Listing all agents" );
    AgentData[] agdArray = getAllAgents();
    for( int i=0; i < agdArray.length; i++ )
      printAgentData( agdArray[i] );

  }


  private void runRGTest( int RGID ){    

    // test creation of resourcegroupdata
    ResourceGroupData rg1 = new ResourceGroupData( 99, "Lakers" );
    // The 99 given to both constructors only feeds the create duplicate check; stored names use
    // counter values.
    ResourceGroupData rg2 = new ResourceGroupData( 99, "Blazers" );

    System.out.println( "Creating new rg - 'Lakers'" );
    System.out.println( saveData( rg1, true ) );
    System.out.println( "Reading rg - 'Lakers'" );
    printRG( (ResourceGroupData)getData( TYPE_RESOURCE_GROUP, 0) );

    System.out.println( "Creating new rg - 'Blazers'" );
    System.out.println( saveData( rg2, true ) );

    System.out.println( "Listing all RGs" );
    GenericIAQData[] sdarray = getAllData( TYPE_RESOURCE_GROUP );
    for( int i=0; i < sdarray.length; i++ )
      printRG( (ResourceGroupData)sdarray[i] );
  }



  /**
   * Wraps one skill requirement for the array version; a level outside 0..10 returns null before
   * any lookup.
   */
  public AgentData [] loadAgentsWithSkill( int skillID, int cLvl ){
    if (cLvl < 0 || cLvl > 10)
      return null;
    int[] skillIDs = { skillID };
    int[] cLvls = { cLvl };
    return loadAgentsWithSkill( skillIDs, cLvls );
  }

  /**
   * Returns agents holding every listed skill at or above its level, with IAQ parameters merged
   * in. The arrays pair by index; different lengths or a repository failure return null. An empty
   * requirement list yields an empty array, because an agent is added only when the last
   * requirement passes.
   */
  private AgentData [] loadAgentsWithSkill( int[] skillArray, int [] cLvlArray ){

    if (skillArray.length != cLvlArray.length)
      return null;
    ConfigObject[] cfgObjs = null;
    try{
      setFilter( TYPE_RESOURCE );
      cfgObjs = ldapRepo.getAllObjects();
    }
    catch( RepositoryException e ){
      return null;
    }
    int length = cfgObjs == null ? 0 : cfgObjs.length;

    ArrayList agentList = new ArrayList();

    for( int i=0; i < length; i++ ){
      ConfigObject obj = cfgObjs[i];
      String[] skillList = getMultiStringAttrib( SKILL_LIST_AT, obj );
      // check if agent has necessary skills
      int skLength = skillList == null ? 0 : skillList.length;
      // for each serviced skill
      for (int j = 0; j < skillArray.length; j++) {

        // get parameters
        int IDCheck = skillArray[j];
        int cLvlCheck = cLvlArray[j];
        // Set only when the first agent entry with this skill ID has a high enough level; the scan
        // stops at that entry, so a lower level there fails the requirement even if a later entry
        // with the same ID would pass.
        boolean curSkillSatisfied = false;

        //check against skills that the agent possesses
        for ( int k = 0; k < skLength; k++ ) {

          // get name
          String skillName = skillList[k];

          // get ID;
          int start = skillName.lastIndexOf( ")" ) + 2;
          if( start != -1 ){
            // For "Jump Shot(09)-5" the ")" sits at 12, so the ID starts at 14 and parses as 5.
            int curID = Integer.parseInt( skillName.substring( start, 
              skillName.length() ) );

            // check IDs
            if ( curID == IDCheck ){

              // get Level
              int end = start - 2;
              // The level lies between the last "(" and the ")": start 10 and end 12 give "09",
              // which is 9.
              start = skillName.lastIndexOf( "(" ) + 1;
              int curLevel = Integer.parseInt( skillName.substring( start, end ) );

              // check levels
              if ( curLevel >= cLvlCheck ) {
                curSkillSatisfied = true;
              }
              // exit loop once we get id match
              break;
            }
          }
        }

        // end agent evaluation at FIRST missing skill
        if ( !curSkillSatisfied )
          break;
        else
          if ( j == skillArray.length-1 ) {
            // [0..j] have been satisfied, store agentData into return values
            boolean autoAvail=true;
            // Reached once per agent, when the final requirement is met, so an agent is added at
            // most once.
            String agentID = obj.getName();
            String fullName = getSingleStringAttrib( DESCNAME_AT, obj );
            String rsrcGroup = getSingleStringAttrib( RESOURCE_GROUP_AT, obj );
            int numericID = getSingleIntAttrib( NUMERIC_ID_AT, obj );
            int order = getSingleIntAttrib( ORDER_AT, obj );
            autoAvail = getSingleBoolAttrib( AUTOAVAIL_AT, obj );          
            AgentData ad = new AgentData( agentID );
            ad.setFullName( fullName );
            ad.setResourceGroupName( rsrcGroup );
            ad.setSkillList( skillList );
            ad.setNumericID( numericID );
            ad.setOrder( order );
            ad.setAutoAvailable( autoAvail );
            try{
              // false is passed, as on every path that reads an existing entry; a failure is
              // printed and the agent is still returned.
              agentIAQConfig.getIAQParameters( agentID, false, ad );
            }
            catch( RepositoryException re ){
              handleRepositoryException( re );
            }
            agentList.add( ad );
          }
      }
    }

    // convert temp arraylist into an array to return
    AgentData[] retval = new AgentData[ agentList.size() ];
    for( int i=0; i < retval.length; i++ )
      retval[i] = (AgentData)agentList.get( i );
    return retval;
  }


  private void runSkillTest(){
            // Manual check mirroring the group routine for skills: two creates, a reread of skill
            // 0 and a full listing.
            SkillData sd = new SkillData( 99, "Shitting" );
            SkillData sd2 = new SkillData( 99, "crapping" );

      System.out.println( "Creating new skill - 'shitting'" );
      System.out.println( saveData( sd, true ) );
      System.out.println( "Reading skill - 'shitting'" );
      printSkill( (SkillData)getData( TYPE_SKILL, 0) );

      System.out.println( "Creating new skill - 'crapping'" );
      System.out.println( saveData( sd2, true ) );

      System.out.println( "Listing all skills" );
      GenericIAQData[] sdarray = getAllData( TYPE_SKILL );
      for( int i=0; i < sdarray.length; i++ )
        printSkill( (SkillData)sdarray[i] );
  }

  private void runExpEvalTest( String expression ){

    // Evaluates a fixed one-term expression, skill 5 at level 3 or more, and prints each match.
    String test1 = SK_PREFIX+"Jump Shot(03)-5";
    // single skill expression
    AgentData [] agents = evaluateExpression( test1 );
    for (int i = 0; i < agents.length; i++)
      printAgentData( agents [ i ] );
    System.out.println( "Found " + agents.length + " agents" );
  }

  private void runLookupTest( String agentID ){
    // Prints the CSDs whose resource pools include the given agent.
    System.out.println("Listing all CSDs that '" + agentID + "' belong to:"); 
    EventServiceDeskData[] sdarray = getAssociatedCSDs( agentID );
    for( int i=0; i < sdarray.length; i++ )
      printCSD( sdarray[i] );

  }

  private void runCreateDeleteTest(){

    // Exercises repository behaviour by creating the same name twice and deleting it twice in the
    // group context; the first RepositoryException is printed and skips the remaining steps.
    String name = "CreateTest";
    ConfigObjectImpl obj = new ConfigObjectImpl( name );
    obj.put( DESCNAME_AT, "blah blah" );
    obj.put( NUMERIC_ID_AT, new Integer( 69 ) );
    // create test
    try{
      setFilter( TYPE_RESOURCE_GROUP );
      System.out.println("Creating for first time:");
      ldapRepo.createObject( obj );
      System.out.println("Creating for second time:");
      obj.put( NUMERIC_ID_AT, new Integer( 96 ) );
      ldapRepo.createObject( obj );
      // delete test
      System.out.println("Deleting for first time:");
      ldapRepo.deleteObject( name );
      System.out.println("Deleting for second time:");
      ldapRepo.deleteObject( name );
    } catch( RepositoryException re ){
      handleRepositoryException(re);
    }

  }

  /**
   * Loads one CSD, skill or resource group by number. Returns null when the object is absent, and
   * always for TYPE_RESOURCE, since isDataPresent never reports agents.
   */
  public GenericIAQData getData( int dataClassType, int ID ){

    GenericIAQData retval = null;
    setFilter( dataClassType );
    if( !isDataPresent( dataClassType, ID ) )
      return null;
    switch( dataClassType ){
      case TYPE_CSD: retval = loadCSDData( ID, null ); break;
      case TYPE_SKILL: retval = loadSkillData( ID ); break;
      case TYPE_RESOURCE_GROUP: retval = loadRGData( ID ); break;
    }
    return retval;
  }



  /**
   * Looks for "<id><suffix>" in the type's context. Agents are never reported present here, as
   * their entries are named by user ID, and a repository failure is printed and reported as
   * absent.
   */
  public final boolean isDataPresent( int dataClassType, int ID ){
    try{
      setFilter( dataClassType );
      if( dataClassType == TYPE_RESOURCE )
        return false;
      return ldapRepo.isObjectPresent( getLDAPID( dataClassType, ID ) );
    }
    catch( RepositoryException ex ){
      handleRepositoryException( ex );
    }
    return false;
  }

    /**
   * delegate to more advanced save data methods
   */

  public void saveData( GenericIAQData dataObj ){
    // Saves as a modification, so the object's own ID decides the stored name.
    saveData( dataObj, false );
  }

  /**
   * Positions the repository and routes to the writer for the object's class. Null or a negative
   * ID returns false; a class other than the three handled returns true without writing. With
   * createOnly true the writers take a fresh counter number instead of the object's ID.
   */
  public boolean saveData( GenericIAQData dataObj, boolean createOnly ){
    if( dataObj == null || dataObj.getID() < 0 )
      return false;
    if( dataObj instanceof EventServiceDeskData ){
      setFilter( TYPE_CSD );
      return writeCSDData( (EventServiceDeskData)dataObj, createOnly );
    }
    else if( dataObj instanceof SkillData ){
      setFilter( TYPE_SKILL );
      return writeSkillData( (SkillData)dataObj, createOnly );
    }
    else if( dataObj instanceof ResourceGroupData ){
      setFilter( TYPE_RESOURCE_GROUP );
      return writeRGData( (ResourceGroupData)dataObj, createOnly );
    }
    return true;
  }



  /**
   *  reads ldap data into skilldata object
   */

  private final SkillData loadSkillData( int ID ){
    // Reads "<ID>-sk" from the current context, so the caller must already have called
    // setFilter(TYPE_SKILL), as getData does. The returned ID comes from the stored attribute, and
    // a failure is printed and gives null.
    SkillData retval = null;
    try{
      ConfigObject obj = ldapRepo.getObject( getLDAPID( TYPE_SKILL, ID ) );
      String descName = getSingleStringAttrib( DESCNAME_AT, obj );
      int id = getSingleIntAttrib( NUMERIC_ID_AT, obj );
      retval = new SkillData( id, descName );
    }
    catch( RepositoryException ex ){
      handleRepositoryException( ex );
    }
    return retval;
  }

  /**
   * writes a resourcegroup into ldap under a newly allocated ID.
   * returns ID of newly created object, -1 if no ID could be allocated.
   */

  protected int writeConvertedRGData( ResourceGroupData rgData ){
    // The name stays empty until a number is allocated. Once nextID succeeds its number is
    // returned even if createObject then fails, since the counter has already moved; -1 comes back
    // only when allocation itself fails.
    int newIDToUse = -1;
    ConfigObjectImpl obj = new ConfigObjectImpl( "" );
    obj.put( DESCNAME_AT, rgData.getDescName() );
    try{
      newIDToUse = nextID( TYPE_RESOURCE_GROUP );
      obj.setName( getLDAPID( TYPE_RESOURCE_GROUP, newIDToUse ) );
      obj.put( NUMERIC_ID_AT, new Integer( newIDToUse ) );
      // nextID left the repository in the IDs context.
      setFilter( TYPE_RESOURCE_GROUP );
      ldapRepo.createObject( obj );
    }
    catch( RepositoryException re ){
      handleRepositoryException( re );
    }
    return newIDToUse;
  }

  public static void main( String[] argv ){
    // Builds an instance from LDAPConfigLite and runs runTests, which performs the listing
    // routine.
    LDAPIAQConfiguration lic = new LDAPIAQConfiguration( true );
    lic.runTests(argv);
  }  

  /** does the lookup on the lists.
  * */
  public int getESDID( String esdName ) {
    // Linear search of all CSDs for an exact, case-sensitive description match; returns the first
    // match's number, or -1 when none matches.
    int i, dataSize = 0;
    GenericIAQData [] data;

    i = 0;
    data = getAllData( com.cisco.wf.admin.iaq.LDAPIAQConfiguration.TYPE_CSD );
    if( data != null )
     dataSize = data.length;
    while( i < dataSize ) {
        int compare = data[i].getDescName().compareTo(esdName);
        if( compare == 0 )
            return data[i].getID();
        else
            i++;
    }
    return -1;
  }

  /************************** various tests ***************************/


  private void runDescriptionTest( int ID ){
    // getDescription returns "" for TYPE_RESOURCE, so the first line printed is empty.
    System.out.println(getDescription( TYPE_RESOURCE, ID ));
    System.out.println(getDescription( TYPE_CSD, ID ));
    System.out.println(getDescription( TYPE_SKILL, ID ));
  }

  private void runAgentTest( int rgID ){

    // Counts resource entries whose group string carries this number.
    System.out.println("Num agents = "+getNumAgentsInRG( rgID ));
  }

  private void runListAllTest(){
    // Prints every CSD number, then every CSD, then every resource group with its agents.
    System.out.println("----------- Listing all CSD ID's ----------");
    int [] ids = listAllID( TYPE_CSD );
    StringBuffer idBuff = new StringBuffer();
    for(int i = 0;i < ids.length;i++){
      idBuff.append(ids[i]);
      idBuff.append(" ");
    }
    System.out.println(idBuff.toString());

	
	//Getting all CSD's

    System.out.println("----------- Getting all CSD's ----------");
    GenericIAQData [] temp = getAllData( TYPE_CSD );
    for(int i = 0;i < temp.length;i++){
      EventServiceDeskData esd = (EventServiceDeskData)temp[i];
      printCSD( esd );
    }

    System.out.println( "Listing all RG's" );
    GenericIAQData[] gid = getAllData( TYPE_RESOURCE_GROUP );
    for( int i=0; i < gid.length; i++ )
      printRG( (ResourceGroupData)gid[i] );

  }

  /**
   * Merges the agent list from AgentIAQConfiguration with stored resource entries, matching user
   * IDs ignoring case. A match replaces the list entry with the stored one, which takes the list
   * entry's IAQ extension; an unmatched agent has its parameters loaded with the create flag and
   * is saved as a new entry. Only agents from that list are returned, and a repository failure or
   * a null list returns null.
   */
  public AgentData[] getAllAgents(){
    setFilter(TYPE_RESOURCE);
    AgentData[] retval=null;
    try{
      AgentData[] checkList = agentIAQConfig.getAllSimpleAgentData();
      setFilter(TYPE_RESOURCE);
      ConfigObject[] cfgObjs = ldapRepo.getAllObjects();
      // convertData reads the array length directly, so it needs a non-null array.
      AgentData[] resourceList = convertData( cfgObjs );

      // traverse through both arrays
      int cLENGTH = checkList == null ? 0 : checkList.length;
      int rLENGTH = resourceList == null ? 0 : resourceList.length;
      for (int i = 0; i < cLENGTH; i++) {
        String agentID = checkList[i].getUserID();

	// see if agent is in resourcelist
        boolean found = false;
        for (int j=0; j < rLENGTH; j++) {
          if (agentID.equalsIgnoreCase( resourceList[j].getUserID() )) {
            // agent in resourceList, take over its IAQ extension
            resourceList[j].setIAQExtension( checkList[i].getIAQExtension() );
            // Replacing in place keeps the order of the AgentIAQConfiguration list in the result.
            checkList[i] = resourceList[j];
            found = true;
            break;
          }
        }
        if (!found) {
	  // agent not in resource list (or the list is empty), so save in resourcelist for the first time
          agentIAQConfig.getIAQParameters( agentID, true, checkList[i] );
          // saveAgentData repositions to the resource context itself; the stored entries were
          // already read, so the loop is unaffected.
          saveAgentData( checkList[i] );
        }
      }
      retval = checkList;
    }catch ( RepositoryException e ){
      handleRepositoryException(e);
    }
    return retval;        
  }

  /****************** private stuff used to implement public equivs *************/
  
  public int[] listAllID( int dataClassType ){
    // Maps every object name in the type's context to its number through getID. Names without the
    // type's suffix, and every agent name, become -1; a listing failure gives an empty array.
    String[] temp = null;
    setFilter( dataClassType );
    try{
      temp = ldapRepo.listObjectNames();
    }
    catch( RepositoryException ex ){
      handleRepositoryException( ex );
    }
    int localLength = temp != null ? temp.length : 0;
    int[] retval = new int[localLength];
    for( int i = 0; i < localLength; i++ )
      retval[ i ] = getID( dataClassType, temp[i] );
    return retval;
  }

  /**
   * Returns the user IDs of agents holding skillID at cLvl or above, parsing name(level)-id as
   * loadAgentsWithSkill does. Unlike that method, an entry with the ID but too low a level does
   * not end the scan, so a later entry with the same ID can still qualify. A level outside 0..10
   * or a repository failure returns null.
   */
  public String [] loadAgentIDsWithSkill( int skillID, int cLvl ){

    if (cLvl < 0 || cLvl > 10)
      return null;

    ConfigObject[] cfgObjs = null;
    try{
      setFilter( TYPE_RESOURCE );
      cfgObjs = ldapRepo.getAllObjects();
    }
    catch( RepositoryException e ){
      return null;
    }
    int length = cfgObjs == null ? 0 : cfgObjs.length;

    ArrayList agentList = new ArrayList();

    for( int i=0; i < length; i++ ){
      ConfigObject obj = cfgObjs[i];
      String[] skillList = getMultiStringAttrib( SKILL_LIST_AT, obj );
      // check if agent has the necessary skill
      int skLength = skillList == null ? 0 : skillList.length;

      //check against skills that the agent possesses
      for ( int j = 0; j < skLength; j++ ) {

        // get name
        String skillName = skillList[j];

        // get ID;
        int start = skillName.lastIndexOf( ")" ) + 2;
        if( start != -1 ){
          int curID = Integer.parseInt( skillName.substring( start, 
            skillName.length() ) );

          // check IDs
          if ( curID == skillID ){

            // get Level
            int end = start - 2;
            start = skillName.lastIndexOf( "(" ) + 1;
            int curLevel = Integer.parseInt( skillName.substring( start, end ) );

            // check levels
            if ( curLevel >= cLvl ){
              // Breaking after the add lists each agent once.
              agentList.add( obj.getName() );
              break;
            }
          }
        }
      }
    }

    // convert temp arraylist into an array to return
    String[] retval = new String[ agentList.size() ];
    for( int i=0; i < retval.length; i++ )
      retval[i] = (String)agentList.get( i );
    return retval;
  }

  private final void printSkill( SkillData sd ){
    // Prints number and description; null prints nothing.
    if( sd != null )
      System.out.println( sd.getID() + " " + sd.getDescName() );
  }



  public void runTests(String[] input){
    // Runs only the listing routine.
    runListAllTest();
  }

  /**
   * Returns the stored description of a numbered object, or "" when it is absent or the read
   * fails; TYPE_RESOURCE always gives "" because isDataPresent never finds agents.
   */
  public String getDescription( int dataClassType, int ID ){
    String retval="";
    setFilter( dataClassType );
    if( !isDataPresent( dataClassType, ID ) )
      return retval;
    try{
      String name = getLDAPID( dataClassType, ID );
      ConfigObject obj = ldapRepo.getObject( name );
      retval = getSingleStringAttrib( DESCNAME_AT, obj );
    }
    catch( RepositoryException ex ){
      handleRepositoryException( ex );
    }
    return retval;
  }

  public void loadAgentData( AgentData ad ){
    // Copies each field of the entry returned by getAgentData, stored or newly created, into the
    // caller's object, which keeps its user ID.
    AgentData tmp = getAgentData( ad.getUserID() );
    ad.setAutoAvailable( tmp.getAutoAvailable() );
    ad.setFullName( tmp.getFullName() );
    ad.setIAQExtension( tmp.getIAQExtension() );
    ad.setNumericID( tmp.getNumericID() );
    ad.setOrder( tmp.getOrder() );
    ad.setResourceGroupName( tmp.getResourceGroupName() );
    ad.setSkillList( tmp.getSkillList() );
  }

        /**
         *  writes CSD data
         * 
         *  @param create true: creating object, a new ID is obtained;
         *  false: modifying the existing object
         */

  private boolean writeCSDData( EventServiceDeskData ESDData, boolean create ){
    // retval becomes false if the repository write below fails.
    if( create && isDataPresent( TYPE_CSD, ESDData.getID() ) )
      return false;
    boolean retval = true;
    // On create this name is replaced by a counter number, and ESDData's own ID is left as it was.
    String name = getLDAPID( TYPE_CSD, ESDData.getID() );
    ConfigObjectImpl obj = new ConfigObjectImpl( name );
    obj.put( DESCNAME_AT, ESDData.getDescName() );
    obj.put( RESOURCE_POOL_AT, ESDData.getResourcePool() );
    obj.put( RESOURCE_CRIT_AT, ESDData.getResourceSelectionCriteria() );
    obj.put( QUEUEALGO_AT, ESDData.getQueueAlgorithm() );
    // Booleans are stored as "true" or "false" text, read back by getSingleBoolAttrib.
    obj.put( AUTOWORK_AT, String.valueOf( ESDData.getAutoWork() ) );
    try{
      if( !create ){
        // NUMERIC_ID_AT is written on both paths so loadCSDData can take the ID from the
        // attribute.
        obj.put( NUMERIC_ID_AT, new Integer( ESDData.getID() ) );
        ldapRepo.modifyObject( obj );
      }else{
        int newIDToUse = nextID( TYPE_CSD );
        obj.setName( getLDAPID( TYPE_CSD, newIDToUse ) );
          obj.put( NUMERIC_ID_AT, new Integer( newIDToUse ) );
          // Needed because nextID left the repository in the IDs context.
          setFilter( TYPE_CSD );
        ldapRepo.createObject( obj );
      }
    }
    catch( RepositoryException ex ){
      handleRepositoryException( ex );
      retval = false;
    }
    return retval;
  }

  /**
   * Same create and modify paths as writeCSDData, storing only the description and the number.
   */
  private boolean writeRGData( ResourceGroupData rgData, boolean create ){
    if( create && isDataPresent( TYPE_RESOURCE_GROUP, rgData.getID() ) )
      return false;
    String name = getLDAPID( TYPE_RESOURCE_GROUP, rgData.getID() );
    ConfigObjectImpl obj = new ConfigObjectImpl( name );
    obj.put( DESCNAME_AT, rgData.getDescName() );
    try{
      if( !create ){
        obj.put( NUMERIC_ID_AT, new Integer( rgData.getID() ) );
        ldapRepo.modifyObject( obj );
      }else{
        int newIDToUse = nextID( TYPE_RESOURCE_GROUP );
        obj.setName( getLDAPID( TYPE_RESOURCE_GROUP, newIDToUse ) );
          obj.put( NUMERIC_ID_AT, new Integer( newIDToUse ) );
          // Back from the IDs context before writing the group.
          setFilter( TYPE_RESOURCE_GROUP );
        ldapRepo.createObject( obj );
      }
      return true;
    }
    catch( RepositoryException re ){
      handleRepositoryException( re );
      return false;
    }
  }

  /**
   * prints the stack trace of repository exceptions
   */
  private void handleRepositoryException( RepositoryException reposExcept ){
    // Failures handed here are only printed; each caller then returns its default result such as
    // null, false, "" or an empty array.
    reposExcept.printStackTrace();
    
  }


  /**
   * Turns a resource-pool expression into matching agents: "RG:72" loads group 72, and "SK:" terms
   * separated by ";" must all be met. Any other prefix returns null, and so does a term whose ID
   * or level fails to parse.
   */
  public AgentData[] evaluateExpression( String expression ){
    if( expression.startsWith( RG_PREFIX ) ){
      int rgID = Integer.parseInt( expression.substring( RG_PREFIX.length() ) );
      return loadAgentsFromRG( rgID );
    }
    else if( expression.startsWith( SK_PREFIX ) ){
    /*
    SK:Tech(02)-4;Sales(01)-3;Customer Relations(06)-1
    */
      String strSkillId = null;
      String strSkillLevel = null;
      int skillId = -1;
      int skillLevel = -1;

      // The "SK:" prefix stays on the first token; parsing looks only at the parentheses and the
      // last "-", so it does not affect the result.
      StringTokenizer tokens = new StringTokenizer( expression, ";" );
      String token = null;
      int idx = -1;
      // countTokens is read before any token is consumed, so both arrays hold every term.
      int[] sList = new int[tokens.countTokens()];
      int[] cList = new int[tokens.countTokens()];
      int i = 0;

      while(tokens.hasMoreElements()){
        token = tokens.nextToken();
        // Example: "SK:Tech(02)-4" has its last "-" at 11, giving ID "4" and "SK:Tech(02)"; the
        // first "(" at 7 and ")" at 10 give level "02", so skill 4 at level 2.
        idx = token.lastIndexOf("-");
        strSkillId = token.substring(idx + 1);
        strSkillLevel = token.substring( 0, idx );
        //get skill level between the parentheses
        int idx1 = strSkillLevel.indexOf("(");
        int idx2 = strSkillLevel.indexOf(")");
        strSkillLevel = strSkillLevel.substring(idx1+1, idx2);
        //is the strings valid? 
        try {
          //convert
          skillId = Integer.parseInt(strSkillId);           
          skillLevel = Integer.parseInt(strSkillLevel);
          sList[i] = skillId;
          cList[i] = skillLevel;
          i++;
        }
        catch (Exception e) {
          return null;
        } 
      }
      return loadAgentsWithSkill(sList, cList);
    }
    return null;
  }


  /**
   * Returns the agents whose group string's last parentheses hold rgID, with IAQ parameters merged
   * in. A negative rgID or a repository failure returns null.
   */
  public AgentData[] loadAgentsFromRG(int rgID){
    if( rgID < 0 )
      return null;
    ConfigObject[] cfgObjs = null;
    try{
      setFilter( TYPE_RESOURCE );
      cfgObjs = ldapRepo.getAllObjects();
    }
    catch( RepositoryException e ){
      return null;
    }
    int length = cfgObjs == null ? 0 : cfgObjs.length;
    ArrayList agentList = new ArrayList();
    for( int i=0; i < length; i++ ){
      ConfigObject obj = cfgObjs[i];

      // compare resource groups
      String rsrcGroup = getSingleStringAttrib( RESOURCE_GROUP_AT, obj );
      // Without a "(" there is no number to compare, so the entry is skipped.
      if ( rsrcGroup.length() > 0 && rsrcGroup.indexOf( "(" ) != -1 ) {

        // get ID;
        int start = rsrcGroup.lastIndexOf( "(" ) + 1;
        int end = rsrcGroup.lastIndexOf( ")" );
        
        // just in case it is ID-less
        if ( start < end ) {
          int curID = Integer.parseInt( rsrcGroup.substring( start, end ) );

          // check for correct IDs
          if ( curID == rgID ) {
            boolean autoAvail=true;
            String agentID = obj.getName();
            String fullName = getSingleStringAttrib( DESCNAME_AT, obj );
            String[] skillList = getMultiStringAttrib( SKILL_LIST_AT, obj );
            int numericID = getSingleIntAttrib( NUMERIC_ID_AT, obj );
            int order = getSingleIntAttrib( ORDER_AT, obj );
            autoAvail = getSingleBoolAttrib( AUTOAVAIL_AT, obj );          
            AgentData ad = new AgentData( agentID );
            ad.setFullName( fullName );
            ad.setResourceGroupName( rsrcGroup );
            ad.setSkillList( skillList );
            ad.setNumericID( numericID );
            ad.setOrder( order );
            ad.setAutoAvailable( autoAvail );
            try{
              agentIAQConfig.getIAQParameters( agentID, false, ad );
            }
            catch( RepositoryException re ){
              handleRepositoryException( re );
            }
            agentList.add( ad );
          }
        }
      }
    }

    // convert templist into an array to return
    AgentData[] retval = new AgentData[ agentList.size() ];
    for( int i=0; i < retval.length; i++ )
      retval[i] = (AgentData)agentList.get( i );
    return retval;
  }

  private final void printAgentData( AgentData ad ){
    // Prints one agent over several lines; null prints nothing.
    if( ad != null ){
      System.out.println("---- Agent ----");
      System.out.println( ad.getUserID() + "(" + ad.getNumericID() + "): "
        + ad.getFullName() );
      System.out.println(ad.getAutoAvailable()+" at "+ad.getIAQExtension()
        + "" );
      System.out.println(ad.getOrder() + ": " + ad.getResourceGroupName() );
      String [] tmpSL = ad.getSkillList();
      if( tmpSL.length > 0 )
        for (int i = 0; i < tmpSL.length; i++)
          System.out.println(tmpSL[i]+" ");
      else
        System.out.println("Empty Skill List");
    }
  }

  /**
   * uses the default LDAP configuration
   */

  public LDAPIAQConfiguration(){
    // Takes connection settings from a default LDAPConfig.
    this ( new LDAPConfig() );
    return ;
  }

  /************************** constructors **************************/
  /* always uses an LDAPConfigLite object.
   * @param boolean heavyWeight - not used.
   */  

  public LDAPIAQConfiguration( boolean heavyWeight ){
    // LDAPConfigLite built with true supplies the settings.
    this ( new LDAPConfigLite( true ) );
  }



  public LDAPIAQConfiguration( LDAPConfig lc ){
    // Keeps the configuration object as well as copying its settings before connecting.
    myLDAPConfig = lc;
    providerURL = lc.getLDAP_URL();
    dirContext = lc.getCCNAPPS_BASE();
    profile = lc.getCCNAPPS_PROFILE();
    identity = lc.getMGR_DN();
    credentials = lc.getMGR_PW();
    profileBase = lc.getPROFILE_BASE();
    userBase = lc.getUSERBASE();
    dirType = lc.getSERVER_TYPE();
    initLdapConfigRepo();

  }
  
  public LDAPIAQConfiguration( LDAPConfigLite lclite ){
    // Copies the same settings as the LDAPConfig constructor but leaves myLDAPConfig null.
    providerURL = lclite.getLDAP_URL();
    dirContext = lclite.getCCNAPPS_BASE();
    profile = lclite.getCCNAPPS_PROFILE();
    identity = lclite.getMGR_DN();
    credentials = lclite.getMGR_PW();
    profileBase = lclite.getPROFILE_BASE();
    userBase = lclite.getUSERBASE();
    dirType = lclite.getSERVER_TYPE();
    initLdapConfigRepo();
  }

  public LDAPIAQConfiguration(String providerURL,
    String dirContext, String profile,String identity,
    String credentials,String profileBase,String userBase,
    int dirType ){
    // initLdapConfigRepo must run last because it reads these fields.
    this.providerURL = providerURL;
    this.dirContext = dirContext;
    this.profile = profile;
    this.identity = identity;
    this.credentials = credentials;
    this.profileBase = profileBase;
    this.userBase = userBase;
    this.dirType = dirType;
    initLdapConfigRepo();
  }

  /**
   * Builds the five context paths, opens the repository, visits each context once from the root,
   * then creates AgentIAQConfiguration with the wfIAQ context as a comma-separated OU string. It
   * ends positioned in the skills context, and a RepositoryException is printed and rethrown, so
   * construction fails.
   */
  private void initLdapConfigRepo(){
    String curCtx;
    
    String[] idPath = { "configurations", profile, TOPCONTEXT, IAQ_OU, ID_FOLDER };
    String[] csdPath = { "configurations", profile, TOPCONTEXT, IAQ_OU, CSD_FOLDER };
    String[] rsrcPath = { "configurations", profile, TOPCONTEXT, IAQ_OU, RSRC_FOLDER };
    String[] skillPath = { "configurations", profile, TOPCONTEXT, IAQ_OU, SKILL_FOLDER };
    String[] rgPath = { "configurations", profile, TOPCONTEXT, IAQ_OU, RG_FOLDER };
    ID_CTX = idPath;
    CSD_CTX = csdPath;
    RSRC_CTX = rsrcPath;
    SKILL_CTX = skillPath;
    RG_CTX = rgPath;
    /** init ldaprepository **/
    LDAPFailProofOperations ldapFOPS = LDAPFailProofOperations.getLDAPFailProofOperations( null );
    ldapRepo = new LDAPRepository( providerURL, dirContext, identity,
      credentials, dirType, ldapFOPS ); 
    // needed to traverdown and init the contexts.
    try{
      // Each path is absolute from the root, so reinitialize runs between traversals, as in
      // setFilter.
      ldapRepo.traverseDown( ID_CTX );
      ldapRepo.reinitialize();
      ldapRepo.traverseDown( CSD_CTX );
      ldapRepo.reinitialize();
      ldapRepo.traverseDown( RSRC_CTX );
      ldapRepo.reinitialize();
      ldapRepo.traverseDown( RG_CTX );
      ldapRepo.reinitialize();
      ldapRepo.traverseDown( SKILL_CTX );
  
      // init AgentIAQConfiguration
      curCtx = 
        ", "+"OU="+IAQ_OU+
        ", "+"OU="+TOPCONTEXT+
        ", "+"OU="+profile+
        ", "+"OU=configurations"+
        ", "+dirContext;
      // curCtx begins with ", " and reads ", OU=wfIAQ, OU=ccnwfapp, OU=<profile>,
      // OU=configurations, <base>"; it is passed on as built.
      agentIAQConfig = new AgentIAQConfiguration(providerURL, identity, 
        credentials, profileBase, userBase, curCtx);
    }
    catch( RepositoryException ex ){ handleRepositoryException( ex ); throw ex; }
  }

  /****************** repository attribute helpers *************/


  private String getSingleStringAttrib( String attrName, ConfigObject obj ){
    // The ConfigObject is read as a Map; a missing attribute gives "", any other value its
    // toString.
    if(((Map)obj).get(attrName) == null)
      return "";
    return ((Map)obj).get(attrName).toString();
  }
 
  private int getSingleIntAttrib( String attrName, ConfigObject obj ){
    // Missing gives -1; a value that is not a whole number makes parseInt throw
    // NumberFormatException.
    if(((Map)obj).get(attrName) == null)
      return -1;
    return Integer.parseInt(((Map)obj).get(attrName).toString());
  }

  /**points the repository at the context of the given data type*/

  private final void setFilter(int dataClassType ){
    // Each type returns to the root and walks its absolute path, so the result does not depend on
    // the previous position. An unknown code leaves the position unchanged, and a failure is
    // printed, not passed on.
    try{
      switch( dataClassType ){
        case TYPE_CSD:
          ldapRepo.reinitialize();
          ldapRepo.traverseDown( CSD_CTX );
          break;
        case TYPE_RESOURCE:
          ldapRepo.reinitialize();
          ldapRepo.traverseDown( RSRC_CTX );
          break;
        case TYPE_SKILL:
          ldapRepo.reinitialize();
          ldapRepo.traverseDown( SKILL_CTX );
          break;
        case TYPE_RESOURCE_GROUP:
          ldapRepo.reinitialize();
          ldapRepo.traverseDown( RG_CTX );
          break;
        case TYPE_ID:
          ldapRepo.reinitialize();
          ldapRepo.traverseDown( ID_CTX );
          break;
      }
    } catch( RepositoryException re ){
      handleRepositoryException( re );
    }
  }

  private boolean getSingleBoolAttrib( String attrName, ConfigObject obj ){
    // Missing gives false; otherwise only the text "true", in any letter case, gives true.
    if(((Map)obj).get(attrName) == null)
      return false;
    return new Boolean(((Map)obj).get(attrName).toString()).booleanValue();
  }

  private String[] getMultiStringAttrib( String attrName, ConfigObject obj ){
    // A missing attribute gives an empty array, never null.
    if(((Map)obj).get(attrName) == null){
      return new String[0];
    }
    // The directory gives an attribute holding one value as that value, not as an array.
    Object val = ((Map)obj).get(attrName);
    Object[] tmp = val instanceof Object[] ? (Object[])val : new Object[]{ val };
    String[] retval = new String[tmp.length];
    for(int i = 0;i < tmp.length;i++)
      retval[i] = tmp[i].toString();
    return retval;
  }

  public GenericIAQData[] getAllData( int dataClassType ){
    // CSDs come from one getAllObjects call and are built straight from the returned objects, with
    // an empty array on failure. Other types list names, turn them into numbers and load each
    // through getData.
    if(dataClassType == TYPE_CSD){
      try{
        setFilter(TYPE_CSD);
        ConfigObject [] objs = ldapRepo.getAllObjects();
        int LENGTH = objs != null ? objs.length : 0;
        EventServiceDeskData [] retval = new EventServiceDeskData[LENGTH];
        for(int i = 0;i < LENGTH;i++){
          retval[i] = loadCSDData(-1, objs[i]);
        }
        return retval;
      } catch(RepositoryException e){
        handleRepositoryException(e);
      }
      return new EventServiceDeskData[0];
    }
    else{
      GenericIAQData [] retval = null;
      int IDList[] = null;
      int listLength = 0;
      IDList = listAllID(dataClassType);
      listLength = IDList != null ? IDList.length : 0;
      retval = new GenericIAQData[listLength];
      for( int i = 0; i < listLength;i++ )
        retval[i] = getData(dataClassType, IDList[i]);
      return retval;
    }
  }


  public void deleteData( int dataClassType, int ID ){
    // Deletes "<ID><suffix>" in the type's context; absent objects and TYPE_RESOURCE are left
    // alone, and failures are printed.
    setFilter( dataClassType );
    if( !isDataPresent( dataClassType, ID ) )
      return;
    String nameToDelete = getLDAPID( dataClassType, ID );
    try{
      ldapRepo.deleteObject( nameToDelete );
    }
    catch( RepositoryException ex ){
      handleRepositoryException( ex );
    }
  }

  public void saveAgentData( AgentData [] agtDataList ){
    // A null list is treated as empty.
    int LENGTH =  agtDataList != null ? agtDataList.length : 0;
    for( int i = 0;i < LENGTH;i++ )
      saveAgentData( agtDataList[i] );
  }

  public boolean saveAgentData( AgentData agtData ){
    // Writes an agent entry named by user ID in the resources context. An existing entry is
    // modified without touching its numeric ID; a new one takes the next resource number, also set
    // on agtData. The skill list is written only when non-empty, and a repository failure returns
    // false.
    setFilter(TYPE_RESOURCE);
    
    ConfigObjectImpl obj = new ConfigObjectImpl( agtData.getUserID() );
    obj.put( DESCNAME_AT, agtData.getFullName() );
    obj.put( RESOURCE_GROUP_AT, agtData.getResourceGroupName() );
    obj.put( ORDER_AT, new Integer( agtData.getOrder() ) );
    obj.put( AUTOAVAIL_AT, String.valueOf( agtData.getAutoAvailable() ) );
    String[] skillList = agtData.getSkillList();
    if( skillList != null && skillList.length > 0 )
      obj.put( SKILL_LIST_AT, agtData.getSkillList() );
    try{

      if( ldapRepo.isObjectPresent( agtData.getUserID() ) ){
        ldapRepo.modifyObject( obj );
      }else{
        int newIDToUse = nextID( TYPE_RESOURCE );
        obj.put( NUMERIC_ID_AT, new Integer( newIDToUse ) );
        // nextID moved the repository to the IDs context.
        setFilter( TYPE_RESOURCE );
        ldapRepo.createObject( obj );
        agtData.setNumericID(newIDToUse);
      }
      return true;
    }
    catch( RepositoryException ex ){
      handleRepositoryException( ex );
    }
    return false;
  }

  public AgentData getAgentData( String agentID ){
    // Reads an agent entry, or, when none exists, fills a new one from AgentIAQConfiguration with
    // the create flag and saves it. Existing entries get IAQ parameters merged with the flag
    // false. NoSuchObjectException returns null; other failures are printed and return the partly
    // filled object.
    AgentData retval = new AgentData( agentID );
    try{
      boolean autoAvail=true;
      setFilter( TYPE_RESOURCE );
      if( !ldapRepo.isObjectPresent( agentID ) ){
        agentIAQConfig.getIAQParameters( agentID, true, retval );
        saveAgentData( retval );
      }
      else{
        ConfigObject obj = ldapRepo.getObject( agentID );

        String fullName = getSingleStringAttrib( DESCNAME_AT, obj );
        String rsrcGroup = getSingleStringAttrib( RESOURCE_GROUP_AT, obj );
        String[] skillList = getMultiStringAttrib( SKILL_LIST_AT, obj );
        int numericID = getSingleIntAttrib( NUMERIC_ID_AT, obj );
        int order = getSingleIntAttrib( ORDER_AT, obj );
        autoAvail = getSingleBoolAttrib( AUTOAVAIL_AT, obj );
        retval.setFullName( fullName );
        retval.setResourceGroupName( rsrcGroup );
        retval.setSkillList( skillList );
        retval.setNumericID( numericID );
        retval.setOrder( order );
        retval.setAutoAvailable( autoAvail );
        agentIAQConfig.getIAQParameters( agentID, false, retval );
      }
    }
    catch( NoSuchObjectException e ){
      return null;
    }
    catch( RepositoryException ex ){
      handleRepositoryException( ex );
    }
    return retval;
  }
  
  private final EventServiceDeskData loadCSDData( int ID, ConfigObject obj ){
    // Builds CSD data from obj when given, otherwise reads "<ID>-CSD" from the current context,
    // which must be the CSD context. The number comes from the stored attribute, not the ID
    // argument, and a failure gives null.
    EventServiceDeskData retval=null;
    try{
      boolean autoWork = false;

      // read the object by ID unless it was passed in
      if( obj == null )
        obj = ldapRepo.getObject( getLDAPID( TYPE_CSD, ID ) );

        String descName = getSingleStringAttrib( DESCNAME_AT, obj );
        String resourcePool = getSingleStringAttrib( RESOURCE_POOL_AT, obj );
        String rsrcSelectCrit = getSingleStringAttrib( RESOURCE_CRIT_AT, obj );
        String queueAlgo = getSingleStringAttrib( QUEUEALGO_AT, obj );
        int numericID = getSingleIntAttrib( NUMERIC_ID_AT, obj );
        autoWork = getSingleBoolAttrib( AUTOWORK_AT, obj );

        retval = new EventServiceDeskData( numericID, descName, resourcePool,
          rsrcSelectCrit, queueAlgo, autoWork );
      }
      catch( RepositoryException ex ){
        handleRepositoryException( ex );
      }
      return retval;
    }

    /**
     *  read ldap data into resourcegroupdata object
     */
    
    private final ResourceGroupData loadRGData( int ID ){
      // Like loadSkillData for "<ID>-rg"; the caller must already be in the group context.
      ResourceGroupData retval=null;
      try{
        ConfigObject obj = ldapRepo.getObject( getLDAPID( TYPE_RESOURCE_GROUP, ID ) );
        String descName = getSingleStringAttrib( DESCNAME_AT, obj );
        int id = getSingleIntAttrib( NUMERIC_ID_AT, obj );
        retval = new ResourceGroupData( id, descName );
      }
      catch( RepositoryException ex ){
        handleRepositoryException( ex );
      }
      return retval;
    }

    /**
     *  writes skilldata into ldap, assumes that the skill ID is set
     */
    
    private boolean writeSkillData( SkillData skillData, boolean create ){
      // Same paths as writeRGData; on create the skill's own ID only feeds the duplicate check.
      if( create && isDataPresent( TYPE_SKILL, skillData.getID() ) )
        return false;
      String name = getLDAPID( TYPE_SKILL, skillData.getID() );
      ConfigObjectImpl obj = new ConfigObjectImpl( name );
      obj.put( DESCNAME_AT, skillData.getDescName() );
      try{
        if( !create ){
          obj.put( NUMERIC_ID_AT, new Integer( skillData.getID() ) );
          ldapRepo.modifyObject( obj );
        }else{
          int newIDToUse = nextID( TYPE_SKILL );
          obj.setName( getLDAPID( TYPE_SKILL, newIDToUse ) );
            obj.put( NUMERIC_ID_AT, new Integer( newIDToUse ) );
            setFilter( TYPE_SKILL );
          ldapRepo.createObject( obj );
        }
        return true;
      }
      catch( RepositoryException re ){
        handleRepositoryException( re );
        return false;
      }
    }

     private AgentData[] convertData( ConfigObject[] cfgObjs ){
      // Builds agent data from each resource object without IAQ extension; cfgObjs must be
      // non-null.
      boolean autoAvail=true;
      int length = cfgObjs.length;
      AgentData[] retval = new AgentData[ length ];
      for( int i=0; i < length; i++ ){
        ConfigObject obj = cfgObjs[i];
        String fullName = getSingleStringAttrib( DESCNAME_AT, obj );
        String rsrcGroup = getSingleStringAttrib( RESOURCE_GROUP_AT, obj );
        String[] skillList = getMultiStringAttrib( SKILL_LIST_AT, obj );
        int numericID = getSingleIntAttrib( NUMERIC_ID_AT, obj );
        int order = getSingleIntAttrib( ORDER_AT, obj );
        autoAvail = getSingleBoolAttrib( AUTOAVAIL_AT, obj );
        retval[i] = new AgentData( obj.getName() );
        retval[i].setFullName( fullName );
        retval[i].setResourceGroupName( rsrcGroup );
        retval[i].setSkillList( skillList );
        retval[i].setNumericID( numericID );
        retval[i].setOrder( order );
        retval[i].setAutoAvailable( autoAvail );
      }
      return retval;
    }


    private void runAllAgentTest(){
      // Prints the free agents and all agent IDs as reported directly by AgentIAQConfiguration.
      AgentData[] retval = null;
      try{
        retval = agentIAQConfig.getFreeAgents();
        for (int i = 0; i < retval.length; i++)
          agentIAQConfig.printAgentData( retval[i] );
        String[] ids = agentIAQConfig.getAllAgentIDs();
        for (int i = 0; i < ids.length; i++)
          System.out.println( ids[i] );

      }
      catch(RepositoryException e){
        handleRepositoryException(e);
      }
    }

    public String[] getAllAgentIDs(){
      // Delegates to AgentIAQConfiguration; a failure is printed and returns null.
      String[] retval=null;
      try{
        retval = agentIAQConfig.getAllAgentIDs();
      }
      catch(RepositoryException e){
        handleRepositoryException(e);
      }
      return retval;
    }

    /**
     *  takes and returns the ID required ldaprep objName
     */

    private final String getLDAPID( int dataClassType, int ID ){
      // For example CSD 7 becomes "7-CSD" and skill 3 "3-sk"; TYPE_RESOURCE and TYPE_ID get no
      // suffix and keep the bare number.
      StringBuffer nameToLookup = new StringBuffer( Integer.toString( ID ) );
      switch( dataClassType ){
        case TYPE_CSD: nameToLookup.append( CSD_EXT ); break;
        case TYPE_SKILL: nameToLookup.append( SKILL_EXT ); break;
        case TYPE_RESOURCE_GROUP: nameToLookup.append( RG_EXT ); break;
      }
      return nameToLookup.toString();
    }

    /**
     * find all freeagents i.e. all agents in ccnwfapp who also don't
     * have a resourcegroup referred to in wfiaq
     */

    public AgentData[] getFreeAgents(){
      // Returns agents without a resource group: the AgentIAQConfiguration list is matched,
      // ignoring case, against getAllAgents, and a matched entry with an empty group is kept. An
      // agent reaching the last resource entry without a match is loaded with the create flag,
      // saved and kept. A failure fetching the list returns null.
      AgentData[] retval=null;
      //set filter ccnwfapp
      AgentData[] checkList = null;
      try{
       checkList = agentIAQConfig.getAllSimpleAgentData();
      }
      catch(RepositoryException re){
        handleRepositoryException(re);
        return null;
      }

      //set filter wfiaq
      setFilter(TYPE_RESOURCE);
      // getAllAgents itself saves agents lacking an entry before returning.
      AgentData[] resourceList = getAllAgents();

      //create return array
      ArrayList retList = new ArrayList();
      for( int i = 0; i < checkList.length; i++ ){
        String agentID = checkList[i].getUserID();
        // With an empty resource list this loop never runs, so nothing is added for that agent.
        for( int j = 0; j < resourceList.length; j++ ){
          if( agentID.equalsIgnoreCase( resourceList[j].getUserID() ) ){
            String rsrcGroup = resourceList[j].getResourceGroupName();
            if ( rsrcGroup == null || rsrcGroup.length() <= 0 )
              retList.add( resourceList[j] );
            break;
          }
          else if (j == resourceList.length - 1) {
            //check for IAQ_Ext and save to db also
            try {
              agentIAQConfig.getIAQParameters( agentID, true, checkList[i] );
              saveAgentData( checkList[i] );
              retList.add( checkList[i] );
            }
            catch( RepositoryException re ){ 
              handleRepositoryException(re);
            }
          }
        }
      }

      //convert arraylist to array
      retval = new AgentData[retList.size()];
      for (int i = 0; i < retList.size(); i++)
        retval[i] = (AgentData)retList.get(i);
      return retval;
    }


    /********************** private print routines ************************/

    private void printCSD( EventServiceDeskData csd ){
      // Prints one CSD over several lines; null prints nothing.
      if (csd != null){
        System.out.println( csd.getID() + ": " + csd.getDescName());
        System.out.println(csd.getQueueAlgorithm());
        System.out.println(csd.getResourcePool());
        System.out.println(csd.getResourceSelectionCriteria());
        System.out.println("AutoWork: "+csd.getAutoWork());
      }
    }

    public int getNumAgentsInRG(int rgID){
      // Counts resource entries whose group string's last parentheses hold rgID, parsed as in
      // loadAgentsFromRG; a repository failure counts as 0.
      int retval=0;
      ConfigObject[] cfgObjs = null;
      try{
        setFilter( TYPE_RESOURCE );
        cfgObjs = ldapRepo.getAllObjects();
      }
      catch( RepositoryException e ){
        return 0;
      }
      int length = cfgObjs == null ? 0 : cfgObjs.length;
      for( int i=0; i < length; i++ ){
        ConfigObject obj = cfgObjs[i];

        // compare resource groups
        String rsrcGroup = getSingleStringAttrib( RESOURCE_GROUP_AT, obj );
        if ( rsrcGroup.length() > 0 && rsrcGroup.indexOf( "(" ) != -1 ) {

          // get ID;
          int start = rsrcGroup.lastIndexOf( "(" ) + 1;
          int end = rsrcGroup.lastIndexOf( ")" );

          if ( start < end ) {
            int curID = Integer.parseInt( rsrcGroup.substring( start, end ) );

            // check for correct IDs
            if ( curID == rgID )
              retval++;
          }
        }
      }

      return retval;
    }



    private void printRG( ResourceGroupData rgd ){
      // Prints the group, then its agents through AgentIAQConfiguration; null prints nothing.
      if( rgd == null )
        return;
      System.out.println( rgd.getID() + " " + rgd.getDescName() );
      AgentData[] adList = loadAgentsFromRG( rgd.getID() );
      if( adList != null ){
        for( int i=0; i < adList.length; i++ )
          agentIAQConfig.printAgentData( adList[i] );
      }else
        System.out.println( "No Agents." );
  }


}
