package garvotra.project;

import java.util.ArrayList;
import java.util.Collection;

import garvotra.common.ListenableState;
import garvotra.common.StateChangeEvent;
import garvotra.common.StateChangeListener;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.load.Commit;

/**
 * Listens to its own scenario so that changes there mark the project unsaved and are relayed to
 * the project's listeners.
 */
@Root
public class Project implements ListenableState, StateChangeListener {
    /**
     * Name of the subdirectory inside the project directory that data files are copied into.
     */
    public static final String DATA_DIR = "data";

	@Attribute
	private String name = null;
    
	/** Main directory where the project and all of its data files are stores */
	@Element
	private String path = null;
	
	/**
	 * Collection of {@link StateChangeListener} currently listening for changes in the
	 * object's state.
	 */
	private Collection<StateChangeListener> listeners;
	
	
	/** Set of multispecies data to be analysed by this project */
	@Element
	private MultiSpeciesDataScenario multiSpeciesDataScenario;
    
	/**
	 * When true, saving copies every data file into the project data directory.
	 */
	private boolean copyDataFiles = true;
    
    /**
     * Not serialised. Any state change received clears it, and ProjectManager.save sets it after a
     * successful write.
     */
    private boolean saved = false;
    
    private boolean silent = false;
	
	/**
	 * The listener list is not serialised, so it is created here for new and loaded projects
	 * alike.
	 */
	public Project() {
		this.listeners = new ArrayList<>();
		setMultiSpeciesDataScenario(new MultiSpeciesDataScenario());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		notifyStateListeners(new StateChangeEvent(this));
	}
    
    
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
		notifyStateListeners(new StateChangeEvent(this));
	}
    
    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public boolean isSaved() {
        return this.saved;
    }
    
    public boolean getCopyDataFiles() {
        return copyDataFiles;
    }
    
    public void setCopyDataFiles(boolean copyDataFiles) {
        if (copyDataFiles != this.copyDataFiles){
            this.copyDataFiles = copyDataFiles;
            notifyStateListeners(new StateChangeEvent(this));
        }
    }

        
    /**
     *
     * @return the multiSpeciesDataScenario
     */
    public MultiSpeciesDataScenario getMultiSpeciesDataScenario() {
        return multiSpeciesDataScenario;
    }

    /**
     * @param multiSpeciesDataScenario the multiSpeciesDataScenario to set
     */
    private void setMultiSpeciesDataScenario(MultiSpeciesDataScenario multiSpeciesDataScenario) {
        // Detach from the old scenario first, so its later changes no longer reach this project.
        if (this.multiSpeciesDataScenario != null) {
            this.multiSpeciesDataScenario.removeStateListener(this);
        }
        this.multiSpeciesDataScenario = multiSpeciesDataScenario;
        if (this.multiSpeciesDataScenario != null) {
            this.multiSpeciesDataScenario.addStateListener(this);
        }
    }    
	


	/**
	 * Loading sets the scenario field directly, so the project starts listening to the loaded
	 * scenario here.
	 */
	@Commit
	public void loadCommit() {
		setMultiSpeciesDataScenario(multiSpeciesDataScenario);
	}

	/* (non-Javadoc)
	 * @see garvotra.common.ListenableState#addStateListener(garvotra.common.StateChangeListener)
	 */
	public void addStateListener(StateChangeListener listener) {
		// Null and repeated listeners are ignored, so each listener is notified once per event.
		if (listener != null && !this.listeners.contains(listener))
			listeners.add(listener);
	}

	/* (non-Javadoc)
	 * @see garvotra.common.ListenableState#fireStateChanged()
	 */
	public void fireStateChanged() {
		this.notifyStateListeners(new StateChangeEvent(this));
		
	}

	/* (non-Javadoc)
	 * @see garvotra.common.ListenableState#notifyStateListeners(garvotra.common.StateChangeEvent)
	 */
	public void notifyStateListeners(StateChangeEvent event) {
		// Silence suppresses every notification, including events relayed from the scenario.
		// stateChanged still clears the saved flag.
		if (isSilent())
			return;
		for (StateChangeListener listener : listeners) {
			listener.stateChanged(event);
		}
		
	}

	/* (non-Javadoc)
	 * @see garvotra.common.ListenableState#removeStateListener(garvotra.common.StateChangeListener)
	 */
	public void removeStateListener(StateChangeListener listener) {
		this.listeners.remove(listener);
	}

	/**
	 * @return true if the state of this object should not activate listeners, 
	 * false otherwise
	 */
	public boolean isSilent() {
		return this.silent;
	}	

	/**
	 * @param quiet 
	 * 			if true, the state of this object should not activate listeners; if false, then it should
	 */
	public void setSilent(boolean quiet) {
		this.silent = quiet;
	}
	
	
	@Override
	public void stateChanged(StateChangeEvent event) {
		// We have changed in some way, so we need to be saved down
		setSaved(false);
		
		// Only events from the scenario are relayed, wrapped in a new event from this project that
		// keeps the original event.
		if (event.getSource().equals(multiSpeciesDataScenario)) {
			this.notifyStateListeners(new StateChangeEvent(this, event));
		}
	}
}
