/*
 * Saves a Project to disk and reads it back with Simple XML, through a single shared instance that
 * is created the first time it is requested. Saving creates the directory path/name and, if the
 * project asks for it, a data subdirectory into which the files of its three data sets are copied.
 * It then writes path/name/name.mpf and marks the project as saved. Both saving and opening use
 * the same cycle strategy, so objects that are referenced more than once are written once and
 * referred to afterwards. Any failure is printed and rethrown to the caller.
 */
package garvotra.project;

import java.io.File;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.graph.CycleStrategy;
import org.simpleframework.xml.load.Persister;

public class ProjectManager {
   
    static ProjectManager instance = null;
   
    private ProjectManager() { }
   
    public static ProjectManager getInstance() {
        if (instance == null)
            instance = new ProjectManager();
        return instance;
    }
   
    public void save(Project project) throws Exception {
       
        try {
            File projectDir = new File(project.getPath() + File.separator + project.getName());
           
            if (projectDir.exists()) {
                if (!projectDir.isDirectory())
                    throw new Exception("An object (not a directory) named " + projectDir.getPath() + " already exists.");
            } else {
                // File.mkdir creates only the last element of the path, so the directory returned
                // by project.getPath() must already exist.
                if (!projectDir.mkdir())
                    throw new Exception("Project base directory " + projectDir.getPath() + " could not be created");
            }
           
       
                // Copy all data files into the project data directory if requested
                File dataDir = new File(project.getPath() + File.separator + project.getName() + File.separator + Project.DATA_DIR);
                // The copy happens before the project is written, so any file paths the data sets
                // update while copying are the ones that get saved.
                if (project.getCopyDataFiles()) {
                    if (dataDir.exists()) {
                        if (!dataDir.isDirectory())
                            throw new Exception("An object (not a directory) named " + dataDir.getPath() + " already exists.");
                    } else {
                        if (!dataDir.mkdir())
                            throw new Exception("Project data directory " + dataDir.getPath() + " could not be created");
                    }
                   
                    project.getMultiSpeciesDataScenario().
                            getUpstreamSequencesDataSet().copyFilesTo(dataDir);
                    project.getMultiSpeciesDataScenario().
                            getExpressionDataSet().copyFilesTo(dataDir);
                    project.getMultiSpeciesDataScenario().
                            getPairwiseHomologyDataSet().copyFilesTo(dataDir);
                }
           
       
            // The id and reference attribute names must be the same here and in open; otherwise
            // references written at save time cannot be resolved when the file is read.
            CycleStrategy strategy = new CycleStrategy("oid", "oref");
            Serializer serializer = new Persister(strategy);
           
            File saveFile = new File(projectDir, project.getName() + ".mpf");
            serializer.write(project, saveFile);
            // This is reached only after a successful write; any later change that reaches
            // Project.stateChanged marks the project unsaved again.
            project.setSaved(true);
           
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
       
    }
   
   
    public Project open(File source) throws Exception {
        try {
            CycleStrategy strategy = new CycleStrategy("oid", "oref");
            Serializer serializer = new Persister(strategy);
           
            // Reading runs the classes' @Commit hooks, which rebuild the maps and reattach the
            // state listeners.
            return serializer.read(Project.class, source);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }
   
}
