package org.privedor.tenet.result;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Collects the results of a run.
 */
public class ResultManager {
	private static final ResultManager s_instance = new ResultManager();

	protected List<Result> m_results = new ArrayList<Result>();

	public static ResultManager getInstance() {
		return s_instance;
	}

	public void addResult(Result result) {
		m_results.add(result);
	}

	/**
	 * The results in time order; results of the same time keep the order they came in.
	 */
	public List<Result> getResults() {
		List<Result> ret = new ArrayList<Result>(m_results);
		ret.sort(Comparator.comparingDouble(Result::getTime));
		return ret;
	}

	public void clear() {
		m_results.clear();
	}
}
