package ixvenix.jkt48.calc;

import android.util.Log;

/**
 * Holds one pending binary operation: an operator and its left operand wait until the next
 * operator, when count_operator decides whether to apply them.
 */
public class CalculatorBrain {
	

	public final static String ADD = "+";
	public final static String SUBTRACT = "-";
	public final static String MULTIPLY = "*";
	public final static String DIVIDE = "/";
	public final static String CLEAR = "C";
	
	private int count_operator = 0;
	private double mOperand;
	private double mWaitingOperand;
	private String mWaitingOperator;
	private double mCalculatorMemory;
	
	
	public CalculatorBrain() {
		// Initialize member variables.
		mOperand = 0.0;
		mWaitingOperand = 0.0;
		mWaitingOperator = "";
		mCalculatorMemory = 0.0;
	}

	// Setter and getter for mOperand.
	public void setOperand(double operand) {
		this.mOperand = operand;
		Log.i("TAG", "mOperand setOperand=" + mOperand);
	}
	
	public double getResult() {
		return mOperand;
	}
	
    // Getter and setter (storage retrieval)
    // for calculator memory.
    public void setMemory(double calculatorMemory) {
    	this.mCalculatorMemory = calculatorMemory;
    }
    public double getMemory() {
    	return mCalculatorMemory;
    }
    
    // Add toString method to return the mOperand variable's value as a string.
    @Override
    public String toString() {
    	return Double.toString(this.mOperand);
    }
    
    
    public void setCountOperator(int count_operator)
    {
    	this.count_operator = count_operator;
    }
    
    public int getCount_operator()
    {
    	return this.count_operator;
    }
    // Method for performing the various operations
    // defined on the buttons.
    protected double performOperation(String operator) {
    	// Perform operation based on current operator.

    	Log.i("HUAI", "operator masukan : " + operator);
    	if (operator.equals(CLEAR))
    	{
			mOperand = 0.0;
			mWaitingOperator = "";
			mWaitingOperand = 0.0;	
			Log.i("HUAI", "MASUK CLEAR");
    	}else{
    		// Only when count_operator is 1 is the waiting operation applied first, so with 2 + 3
    		// then "*" the operand becomes 5 before "*" starts waiting on it.
    		if (count_operator==1)
    		{
        		this.performWaitingOperation();
    		}
    		// The current operand becomes the left side of the new operator; the caller is
    		// expected to set the right side with setOperand next.
    		mWaitingOperator = operator;
			mWaitingOperand = mOperand;
			
    	}
		
    	// Return the current operand.
    	return mOperand;
    }
   
    
    // Helper method to perform waiting operation.
    protected void performWaitingOperation() {
    	// An empty waiting operator, as after CLEAR, matches no branch and leaves mOperand
    	// unchanged.
    	if (mWaitingOperator.equals("+")) {
    		// Addition
    		this.mOperand = this.mWaitingOperand + this.mOperand;
    	} else if (mWaitingOperator.equals("-")) {
    		// Subtraction
    		this.mOperand = this.mWaitingOperand - this.mOperand;
    	} else if (mWaitingOperator.equals("*")) {
    		// Multiplication
    		this.mOperand = this.mWaitingOperand * this.mOperand;
    	} else if (mWaitingOperator.equals("/") && this.mOperand != 0) {
    		// Division
    		this.mOperand = this.mWaitingOperand / this.mOperand;
    	}
    	Log.i("HUAI", "moperand2 : " + this.mOperand);
    }
    
}
