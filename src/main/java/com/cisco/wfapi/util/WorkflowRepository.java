package com.cisco.wfapi.util;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfframework.repository.NoSuchObjectException;
import com.cisco.wfframework.repository.ProviderUnavailableException;
import com.cisco.wfframework.repository.RepositoryException;
import com.cisco.wfframework.repository.configuration.AbstractLDAPConfiguration;
import com.cisco.wfframework.repository.configuration.engine.LDAPEngineConfiguration;
import com.cisco.wfframework.repository.configuration.ldap.INILDAPConfiguration;
import com.cisco.wfframework.repository.configuration.ldap.INILDAPConfigurationException;
import com.cisco.wfframework.repository.configuration.ldap.INILDAPConfigurationReader;
import com.cisco.wfframework.repository.object.AbstractBackedupObjectRepository;
import com.cisco.wfframework.repository.object.LDAPBackedupObjectRepository;
import com.cisco.wfframework.repository.object.ObjectRepositoryEntry;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;

public class WorkflowRepository
{
   protected static final String WORKFLOW_CLASS_FILTER =
         "com.cisco.wfframework.obj.WFWorkflow";
   protected static final String PROTOCOL_PREFIX_FILE =
         "file://";

   private LDAPBackedupObjectRepository repository = null;

   /**
    * Constructs a WorkflowRepository object by loading
    * the application repository configuration file.
    * @exception com.cisco.wfframework.repository.configuration.ldap.INILDAPConfigurationException
    *                       When the ini file is not found or there was an error
    *                       in loading the ini file.
    * @exception com.cisco.wfframework.repository.ProviderUnavailableException 
    *                       When the LDAP server is not available.
    * @exception com.cisco.wfframework.repository.RepositoryException 
    *                       When an error is encountered querying the LDAP server.
    * @exception java.io.IOException
    *                       When an error occurs reading the ini file.
    * @exception java.lang.Exception
    *                       When another error occurs.
    * @see   {@link #WorkflowRepository(String iniFileLocation) WorkflowRepository(String) }
    */
   public WorkflowRepository()
          throws INILDAPConfigurationException, ProviderUnavailableException,
          RepositoryException, IOException, Exception
   {
      // Uses the configuration file name that the reader reports as its default.
      this(INILDAPConfigurationReader.getFilename());
   }

   /**
    * Constructs a WorkflowRepository object by loading
    * the application repository configuration file.
    * @param iniFileName  The location of the ini file.
    * @exception com.cisco.wfframework.repository.configuration.ldap.INILDAPConfigurationException
    *                       When the ini file is not found or there was an
    *                       error in loading the ini file.
    * @exception com.cisco.wfframework.repository.ProviderUnavailableException 
    *                       When the LDAP server is not available.
    * @exception com.cisco.wfframework.repository.RepositoryException 
    *                       When an error is encountered querying the LDAP server.
    * @exception java.io.IOException
    *                       When an error occurs reading the ini file.
    * @exception java.lang.Exception
    *                       When another error occurs.
    */
   public WorkflowRepository(String iniFileName)
          throws INILDAPConfigurationException, ProviderUnavailableException,
          RepositoryException, IOException, Exception
   {
      // load the configuration
      INILDAPConfiguration iniLDAPCfg =
         new INILDAPConfiguration(iniFileName);
      iniLDAPCfg.load();
      
      String url  = iniLDAPCfg.getURLBase();
      String ident = iniLDAPCfg.getLDAPIdentity();
      String credent = iniLDAPCfg.getLDAPCredentials();
      String appsDirCtx = iniLDAPCfg.getAppsDirContext();

      // The engine configuration is read from the apps directory context under the base URL,
      // joined as "base/appsDir".
      LDAPEngineConfiguration eCfg =
         new LDAPEngineConfiguration(url + "/" + appsDirCtx, ident, credent);
      eCfg.setProfile(iniLDAPCfg.getProfile());
      eCfg.load();

      String rawURL = eCfg.getWFRepositoryURL();
      repository = new LDAPBackedupObjectRepository(rawURL,
         eCfg.getWFRepositoryServerType(), eCfg.getWFRepositoryIdentity(),
         eCfg.getWFRepositoryCredentials());
      // Restricts the repository to entries of the class named in WORKFLOW_CLASS_FILTER.
      repository.setFilter(WORKFLOW_CLASS_FILTER);
   }

   /**
    * Retrieves from repository the WFContextDefinition for a workflow.
    * @param   name name of the application.
    * @return  The WFContextDefinition for the application.
    *          <code>null</code> if the application does not exist in the
    *          repository.
    * @exception com.cisco.wfapi.WFException When an error occurs
    *          while retrieving the application.
    */
   public WFContextDefinition getWfContextDefinition(String name)
         throws WFException
   {
      WFWorkflow wf = load(name);
      // Null here means the name was not found in the repository.
      if (wf == null)
      {
         return null;
      }

      return wf.getContextDefinition();
   }

   /**
    * Loads a workflow from the given source.
    * The source may be a file:// path in the local filesystem or the
    * name of a workflow in the workflow repository.
    * @param   strName the name of the workflow
    * @return  WFWorkflow object for the loaded workflow
    * @exception com.cisco.wfapi.WFException When an error occurs
    *          while retrieving the workflow.
    */
   public WFWorkflow load(String strName)
         throws WFException
   {
      WFWorkflow workflow = null;

      if(strName.toLowerCase().startsWith(PROTOCOL_PREFIX_FILE))
      {
         try
         {
            String strFileName = strName.substring(
                        PROTOCOL_PREFIX_FILE.length());
            workflow = WorkflowRepository.loadFromFile(strFileName);
         }
         catch(Exception e)
         {
            // Any failure is reported only by name, including a stored object that is not a
            // WFWorkflow. The cause is not kept.
            throw new WFException(
               "Failed to load application from the file system: " +
               strName);
         }
      }
      else
      {
         try
         {
            // This parse serves only as a test. Any string that forms a valid URL is rejected, so
            // only names that fail URL parsing reach the repository.
            new URL(strName);
            // Load workflow from URL
            // not supported yet
            throw new WFException(
               "Application loading from a URL not supported: " +
               strName);
         }
         catch(MalformedURLException urle)
         {
            // Without a repository, a plain name cannot be resolved, so this fails instead of
            // returning null.
            if (repository == null)
            {
               throw new WFException(
                  "Repository not enabled. Failed to load application: " +
                  strName);
            }
            try
            {
               workflow = (WFWorkflow) repository.loadObject(strName);
            }
            catch(NoSuchObjectException e)
            {
               // A missing workflow yields null rather than an error. getWfContextDefinition
               // relies on this to return null for unknown names.
               workflow = null;
            }
            catch(RepositoryException e)
            {
               e.printStackTrace();
               throw new WFException(
                  "Failed to load application from the repository: " +
                  strName);
            }
         }
      }
      return workflow;
   }

   public static WFWorkflow loadFromFile(String fileName)
        throws ClassNotFoundException, IOException
   {
      // The stream is opened before the try block. If opening fails there is nothing to close, and
      // the exception reaches the caller.
      FileInputStream file = new FileInputStream(fileName);

      WFWorkflow workflow = null;
      try
      {
         ObjectInputStream stream = new ObjectInputStream(file);
         // A stored object of any other class throws ClassCastException here. The file is still
         // closed by the finally block.
         workflow = (WFWorkflow) stream.readObject();
      }
      finally
      {
         if(file != null)
         {
            // Closing the underlying file releases the handle that the object stream reads from.
            file.close();
         }
      }
      return workflow;
   }

   /**
    * List the names of all the workflows in the workflow repository.
    * @return A String array of names of all the workflows in the repository.
    *    <code>null</code> if the repository is empty.
    * @exception com.cisco.wfapi.WFException  When an error occurs
    *            while retrieving the list of workflows.
    */
   public String[] listAllWorkflows() throws WFException
   {
      ObjectRepositoryEntry[] tempList = null;

      try
      {
         tempList = repository.listObjects();
      }
      catch (RepositoryException e)
      {
         throw new WFException("Failed to list applications from the " +
            "repository");
      }

      // A null listing is treated the same as an empty one.
      final int LIST_SIZE =
         (tempList != null) ? tempList.length : 0;

      // An empty repository yields null, not a zero-length array. Callers must check for null, as
      // main does.
      String[] retVal =
         (LIST_SIZE > 0) ? new String[LIST_SIZE] : null;

      for(int i = 0; i < LIST_SIZE; i++)
      {
            retVal[i] = tempList[i].getName();
      }

      return retVal;
   }

   // test driver
   public static void main(String[] argv)
   {
      System.out.println("Starting Application Repository");
      try
      {
         // argv[0] is the application name. An optional argv[1] gives the configuration file, and
         // the default file is used without it.
         if (argv.length > 0)
         {
            WorkflowRepository repos = null;
            if (argv.length > 1) {
               repos = new WorkflowRepository(argv[1]);
            } else {
               repos = new WorkflowRepository();
            }

            WFContextDefinition context = repos.getWfContextDefinition(argv[0]);
            Enumeration e = context.getNames();
            System.out.println("Context for application " + argv[0] + ":");
            while(e.hasMoreElements())
            {
               String name = (String) e.nextElement();
               System.out.print(name);
               System.out.print(" ");
               System.out.print(context.getValue(name) + " ");
               System.out.println(context.getAttribute(name));
            }

            System.out.println("Listing all applications");
            String[] wfs = repos.listAllWorkflows();
            if (wfs == null)
            {
               System.out.println("No applications in repository.");
               return;
            }
            for(int i = 0; i < wfs.length; i++)
            {
               System.out.println(wfs[i]);
            }
         }
      }
      catch (Exception ex) 
      {
         ex.printStackTrace();
      }
   }
}
