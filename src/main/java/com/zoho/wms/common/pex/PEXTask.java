/*
 * Builds a task event from a task type and its data, using the type's wire name as the name and a
 * prefixed form of it as the operation.
 */
package com.zoho.wms.common.pex;

import java.util.Hashtable;

public class PEXTask extends PEXEvent {
	private String operation = null;
	private String tasktype  = null;
	
	public PEXTask(PEXTaskTypes type, Hashtable data) {
		super(1, data);
		this.tasktype = type.toString();
		this.operation = "teg@RS:"+type;
	}
	
	public PEXTask(PEXTaskTypes type, Hashtable data, boolean issecuredata) { 
		super(2, data);
		this.tasktype = type.toString();
		// The secure flag changes only the operation prefix; the name stays the same.
		if(issecuredata)
		{
			this.operation = "pteg@RS:"+type;
		}	
		else
		{	
			this.operation = "teg@RS:"+type;
		}
	}

	@Override
	protected String getOperation() { return operation; }
	
	@Override
	protected String getName() { return tasktype; }
}
