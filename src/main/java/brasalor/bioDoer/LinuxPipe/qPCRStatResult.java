/*
 * One sample's name with the mean and standard deviation of its 2^-ddCt values.
 */
package brasalor.bioDoer.LinuxPipe;

public class qPCRStatResult {

    public String name;
    public double mean;
    public double sd;

    @Override
    public String toString() {
        return "qPCRStatResult{" + "name=" + name + ", mean=" + mean + ", sd=" + sd + '}';
    }
    
    
}
