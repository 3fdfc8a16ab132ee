/*
 * A StrategyInfo under the bean package that adds no members of its own.
 */
package com.ralvalor.pams.strategy.bean;

import com.ralvalor.pams.strategy.entity.StrategyInfo;

public class StrategyInfoBean extends StrategyInfo{

	
	
}
