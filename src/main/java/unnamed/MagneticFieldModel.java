/*
 * Holds the coefficient tables and the working state of a spherical-harmonic field model up to
 * degree 12. The constructor unpacks the four flat tables into 13 by 13 matrices and builds the
 * Schmidt norms and the Legendre recursion coefficients. It then scales every main and secular
 * coefficient by its norm. The remaining fields are inputs, cached trigonometry and intermediate
 * results, left for the evaluation to fill.
 */
package unnamed;

/**
 * Spherical harmonic model of the earth's magnetic field (the World Magnetic Model, epoch 2020,
 * degree 12, coefficients in nT and nT/year). The constructor prepares the Schmidt-normalised
 * coefficients and the recursion terms; {@link HeadingFilter#updateFromCoordinate} evaluates the
 * field with the public fields and keeps the declination.
 */
public final class MagneticFieldModel {

    private static final double[] G = {
           -29404.5, -1450.7, -2500, 2982, 1676.8, 1363.9, -2381, 1236.2, 525.7, 903.1, 809.4,
           86.2, -309.4, 47.9, -234.4, 363.1, 187.8, -140.7, -151.2, 13.7, 65.9, 65.6, 73, -121.5,
           -36.2, 13.5, -64.7, 80.6, -76.8, -8.3, 56.5, 15.8, 6.4, -7.2, 9.8, 23.6, 9.8, -17.5,
           -0.4, -21.1, 15.3, 13.7, -16.5, -0.3, 5, 8.2, 2.9, -1.4, -1.1, -13.3, 1.1, 8.9, -9.3,
           -11.9, -1.9, -6.2, -0.1, 1.7, -0.9, 0.6, -0.9, 1.9, 1.4, -2.4, -3.9, 3, -1.4, -2.5, 2.4,
           -0.9, 0.3, -0.7, -0.1, 1.4, -0.6, 0.2, 3.1, -2, -0.1, 0.5, 1.3, -1.2, 0.7, 0.3, 0.5,
           -0.2, -0.5, 0.1, -1.1, -0.3};
    private static final double[] H = {
           0, 4652.9, 0, -2991.6, -734.8, 0, -82.2, 241.8, -542.9, 0, 282, -158.4, 199.8, -350.1,
           0, 47.7, 208.4, -121.3, 32.2, 99.1, 0, -19.1, 25, 52.7, -64.4, 9, 68.1, 0, -51.4, -16.8,
           2.3, 23.5, -2.2, -27.2, -1.9, 0, 8.4, -15.3, 12.8, -11.8, 14.9, 3.6, -6.9, 2.8, 0,
           -23.3, 11.1, 9.8, -5.1, -6.2, 7.8, 0.4, -1.5, 9.7, 0, 3.4, -0.2, 3.5, 4.8, -8.6, -0.1,
           -4.2, -3.4, -0.1, -8.8, 0, 0, 2.6, -0.5, -0.4, 0.6, -0.2, -1.7, -1.6, -3, -2, -2.6, 0,
           -1.2, 0.5, 1.3, -1.8, 0.1, 0.7, -0.1, 0.6, 0.2, -0.9, 0, 0.5};
    private static final double[] DG = {
           6.7, 7.7, -11.5, -7.1, -2.2, 2.8, -6.2, 3.4, -12.2, -1.1, -1.6, -6, 5.4, -5.5, -0.3,
           0.6, -0.7, 0.1, 1.2, 1, -0.6, -0.4, 0.5, 1.4, -1.4, 0, 0.8, -0.1, -0.3, -0.1, 0.7, 0.2,
           -0.5, -0.8, 1, -0.1, 0.1, -0.1, 0.5, -0.1, 0.4, 0.5, 0, 0.4, -0.1, -0.2, 0, 0.4, -0.3,
           0, 0.3, 0, 0, -0.4, 0, 0, 0, 0.2, -0.1, -0.2, 0, -0.1, -0.2, -0.1, 0, 0, -0.1, 0, 0, 0,
           -0.1, 0, 0, -0.1, -0.1, -0.1, -0.1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -0.1};
    private static final double[] DH = {
           0, -25.1, 0, -30.2, -23.9, 0, 5.7, -1, 1.1, 0, 0.2, 6.9, 3.7, -5.6, 0, 0.1, 2.5, -0.9,
           3, 0.5, 0, 0.1, -1.8, -1.4, 0.9, 0.1, 1, 0, 0.5, 0.6, -0.7, -0.2, -1.2, 0.2, 0.3, 0,
           -0.3, 0.7, -0.2, 0.5, -0.3, -0.5, 0.4, 0.1, 0, -0.3, 0.2, -0.4, 0.4, 0.1, 0, -0.2, 0.5,
           0.2, 0, 0, 0.1, -0.3, 0.1, -0.2, 0.1, 0, -0.1, 0.2, 0, 0, 0, 0.1, 0, 0.2, 0, 0, 0.1, 0,
           -0.1, 0, 0, 0, 0, 0, -0.1, 0.1, 0, 0, 0, 0.1, 0, 0, 0, -0.1};

    double latitude, longitude, altitude, time, timeDelta;
    double epoch = 2020.0;
    double pi, degToRad, longitudeRad, latitudeRad;
    double sinLongitude, sinLatitude, cosLongitude, cosLatitude, sinLatitudeSquared, cosLatitudeSquared;
    double lastTime = -1000, lastAltitude = -1000, lastLatitude = -1000, lastLongitude = -1000;
    // WGS84 ellipsoid and reference radius, km
    double semiMajorSquared = 6378.137 * 6378.137;
    double semiMinorSquared = 6356.7523142 * 6356.7523142;
    /**
     * These values are derived in field initializers, which run in declaration order, so the
     * squared axes must stay declared above them.
     */
    double axesSquaredDiff = semiMajorSquared - semiMinorSquared;
    double semiMajorFourth = semiMajorSquared * semiMajorSquared;
    double axesFourthDiff = semiMajorFourth - semiMinorSquared * semiMinorSquared;
    double earthRadius = 6371.2;
    double ellipsoidQ, altitudeQ, radiusRatioSquared, cosTheta, sinTheta, radiusSquared, radius;
    double ellipsoidD, cosAlpha, sinAlpha, earthRadiusRatio, radiusPower;
    double polarPhiField, phiField, thetaField, radialField, legendreTerm, cosTerm, sinTerm, polarLegendreTerm;
    double northComponent, eastComponent, verticalComponent, horizontalIntensity, declination;
    int maxDegree = 12;
    int degree, order, orderStep, orderCount;
    /**
     * The arrays have 13 slots, maxDegree + 1, so an index covers degrees 0 to 12. The flat
     * legendre array holds 13 × 13 = 169 entries.
     */
    double[] sinMultiples = new double[13];
    double[] cosMultiples = new double[13];
    double[] polarLegendre = new double[13];
    double[] orderFactors = new double[13];
    double[] degreeFactors = new double[13];
    /** Legendre terms, entry (degree, order) at degree + order * 13; first filled with the norms. */
    double[] legendre = new double[169];
    double[][] legendreDerivative = new double[13][13];
    double[][] recursionCoefficients = new double[13][13];
    /** g(n, m) at [m][n] and h(n, m) at [n][m - 1]. */
    double[][] mainCoefficients = new double[13][13];
    double[][] secularCoefficients = new double[13][13];
    double[][] timeAdjustedCoefficients = new double[13][13];

    public MagneticFieldModel() {
        // i walks the flat tables in degree-major order. For n = 1, the pairs (1,0) and (1,1) take
        // indexes 0 and 1; n = 2 takes 2 to 4. Through n = 12 that is 90 entries.
        int i = 0;
        for (int n = 1; n <= maxDegree; n++) {
            for (int m = 0; m <= n; m++, i++) {
                mainCoefficients[m][n] = G[i];
                secularCoefficients[m][n] = DG[i];
                // Order 0 has no h term, so the H and DH entries at those indexes are not stored.
                if (m != 0) {
                    mainCoefficients[n][m - 1] = H[i];
                    secularCoefficients[n][m - 1] = DH[i];
                }
            }
        }
        sinMultiples[0] = 0.0;
        cosMultiples[0] = 1.0;
        polarLegendre[0] = 1.0;
        legendre[0] = 1.0;
        for (int n = 1; n <= maxDegree; n++) {
            // Example: legendre[1] = 1·1/1 = 1, legendre[2] = 1·3/2 = 1.5 and legendre[3] =
            // 1.5·5/3 = 2.5.
            legendre[n] = legendre[n - 1] * (2 * n - 1) / n;
            int j = 2;
            for (int m = 0; m <= n; m++) {
                // The numerator is cast to double before dividing, so the quotient is not
                // truncated. For n = 2, m = 0 it gives (1 − 0)/(3·1) = 1/3.
                recursionCoefficients[m][n] = (double) ((n - 1) * (n - 1) - m * m) / ((2 * n - 1) * (2 * n - 3));
                if (m > 0) {
                    // j is 2 only for m = 1, which gives that order the extra factor of two of
                    // Schmidt quasi-normalisation; j then drops to 1. Example for n = 2: m = 1
                    // gives sqrt(4/3), so legendre[15] ≈ 1.732. m = 2 gives sqrt(1/4) = 0.5, so
                    // legendre[28] ≈ 0.866.
                    double flnmj = (double) ((n - m + 1) * j) / (n + m);
                    legendre[n + m * 13] = legendre[n + (m - 1) * 13] * Math.sqrt(flnmj);
                    j = 1;
                    // The h entry at [n][m-1] and the g entry at [m][n] are scaled by the same
                    // norm, so both tables leave the constructor already normalised.
                    mainCoefficients[n][m - 1] *= legendre[n + m * 13];
                    secularCoefficients[n][m - 1] *= legendre[n + m * 13];
                }
                mainCoefficients[m][n] *= legendre[n + m * 13];
                secularCoefficients[m][n] *= legendre[n + m * 13];
            }
            degreeFactors[n] = n + 1;
            orderFactors[n] = n;
        }
        // For n = 1, m = 1 the formula gives (0 − 1)/(1·(−1)) = 1, and this line sets it to 0.
        recursionCoefficients[1][1] = 0.0;
    }
}
