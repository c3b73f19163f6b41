/*
 * Maps values linearly from an input range onto an output range and back. getScale and getUnScale
 * are inverse mappings of a point, while the Zero variants subtract the image of 0, turning them
 * into distance conversions without the offset. Setters let the bounds change later, and
 * forkScalar copies the four bounds into a new Scalar.
 */
package gartero.OtherTools;

public class Scalar {
  private double inMin; //标录点，输入变量X的最小值
  private double inMax; //标录点，输入变量X的最大值
  private double outMin; //标录点，输出变量Y的最小值
  private double outMax; //标录点，输出变量Y的最大值

  public double getInMin() {
    return inMin;
  }

  public void setInMin(double inMin) {
    this.inMin = inMin;
  }

  public double getInMax() {
    return inMax;
  }

  public void setInMax(double inMax) {
    this.inMax = inMax;
  }

  public double getOutMin() {
    return outMin;
  }

   public void setOutMin(double outMin) {
    this.outMin = outMin;
  }
   
  public double getOutMax() {
    return outMax;
  }

  public void setOutMax(double outMax) {
    this.outMax = outMax;
  }

  
  @Override
  public String toString() {
    return "Scalar{" +  "inMin=" + inMin + ", inMax=" + inMax + ", outMin=" + outMin + ", outMax=" + outMax + '}';
  }
  
  public Scalar(double inMin, double inMax, double outMin, double outMax) {
    this.inMax = inMax;
    this.outMax = outMax;
    this.inMin = inMin;
    this.outMin = outMin;
  }
  
  public double getScale(double inDouble){
    // Equal inMin and inMax divide by zero, giving Infinity or NaN rather than an exception. With
    // the main example (-1, 35, 0, 100), input 1 gives 2 / 36 * 100, about 5.56.
    return outMin + (inDouble - inMin) / (inMax - inMin) * (outMax - outMin);
  }
  
  public double getZeroScale(double inDouble){
    double returnValue = getScale(inDouble) - getScale(0);
    return returnValue;
  }
  
  public double getUnScale(double inDouble){
    return inMin + (inDouble - outMin) / (outMax - outMin) * (inMax - inMin);
  }
  
  public double getUnZeroScale(double inDouble){
    double returnValue = getUnScale(inDouble) - getUnScale(0);
    return returnValue;
  }
  
  public Scalar forkScalar(){
    return new Scalar(getInMin(), getInMax(), getOutMin(), getOutMax());
  }
  
  public static void main(String[] args){
    Scalar sc = new Scalar(-1, 35, 0, 100);
    System.err.println(sc.getScale(1));
  }
}
