/*
 * Turns a text description of lensed image positions into a disc of square mass pixels with two
 * linear equations per image, and fits those equations from many random starts in parallel. setup
 * must run first: it fills images, pix and eqs and clears sols, which solve writes and find_model
 * reads. find_model submits solve for each model still missing, averages the solutions into mean,
 * and then draws four maps through plot, which samples value on each figure's grid.
 */
package dorlevik;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.*;
import java.util.concurrent.*;

import qgd.util.ErrorMsg;
import qgd.util.Figure;

public class Lenses {
	int threads, models;
	double maprad, a;
	double [] mean;
	double [][] images, pix, eqs, sols;
	Figure plotPix = new Figure(320, 320), plotMass = new Figure(320, 320),
			plotPoten = new Figure(320, 320), plotArriv = new Figure(320, 320);

	public Lenses (int threads) {
		this.threads = threads;
		}

	void setup (String text) throws ErrorMsg {
		int pixrad = 6, n = 0;
		maprad = 2;
		models = 16;
		List<double []> im = new ArrayList<>(), px = new ArrayList<>();
		for (String line : text.split("\n")) {
			// Strips any # comment and splits on whitespace; a blank line leaves w[0] empty, which
			// the first case skips.
			String [] w = line.replaceAll("#.*", "").trim().split("\\s+");
			n++;
			try {
				switch (w[0]) {
					case "": break;
					case "pixrad": pixrad = Integer.parseInt(w[1]); break;
					case "maprad": maprad = Double.parseDouble(w[1]); break;
					case "models": models = Integer.parseInt(w[1]); break;
					case "image": im.add(new double [] {Double.parseDouble(w[1]), Double.parseDouble(w[2])}); break;
					default: throw new ErrorMsg("line " + n + ": unknown keyword " + w[0]);
					}
				}
			catch (RuntimeException e) {
				throw new ErrorMsg("line " + n + ": missing or bad number");
				}
			}
		if (im.size() < 2) throw new ErrorMsg("at least two images are needed");
		images = im.toArray(new double [0][]);
		// Pixel side length; with the defaults maprad 2 and pixrad 6, a is 1/3.
		a = maprad / pixrad;
		// Keeps the grid points inside the circle of radius pixrad, which is 113 pixels for pixrad
		// 6.
		for (int i = -pixrad; i <= pixrad; i++)
			for (int j = -pixrad; j <= pixrad; j++)
				if (i * i + j * j <= pixrad * pixrad) px.add(new double [] {i * a, j * a});
		pix = px.toArray(new double [0][]);
		// Coefficients of (kappa, beta), then theta, then the coefficients' squared norm
		eqs = new double [2 * images.length][pix.length + 4];
		// Row e is the x component (even e) or the y component (odd e) of the lens equation for
		// image e/2; e%2 picks the coordinate throughout.
		for (int e = 0; e < eqs.length; e++) {
			double [] t = images[e / 2];
			for (n = 0; n < pix.length; n++) {
				double dx = t[0] - pix[n][0], dy = t[1] - pix[n][1];
				// Deflection per unit density of pixel n; the a*a/4 softening keeps the term
				// finite when an image sits on a pixel centre.
				eqs[e][n] = a * a / Math.PI * (t[e % 2] - pix[n][e % 2]) / (dx * dx + dy * dy + a * a / 4);
				}
			// Puts a 1 on whichever of the two trailing unknowns matches this row's coordinate;
			// the other one stays 0.
			eqs[e][n + e % 2] = 1;
			eqs[e][n + 2] = t[e % 2];
			// dot also counts the theta column, and the last column is still 0 here, so
			// subtracting theta squared leaves the squared norm of the coefficients alone.
			eqs[e][n + 3] = dot(eqs[e], eqs[e]) - t[e % 2] * t[e % 2];
			}
		sols = new double [models][];
		}

	double dot (double [] u, double [] v) {
		double s = 0;
		// Loops over v's length, so solve can pass the shorter x and leave out the trailing theta
		// and norm columns of a row.
		for (int i = 0; i < v.length; i++) s += u[i] * v[i];
		return s;
		}

	double [] solve (int m) throws ErrorMsg, InterruptedException {
		// Seeding with m gives each model a distinct starting point that can be reproduced; the
		// two shift unknowns start at 0.
		double [] x = new Random(m).doubles(pix.length + 2).toArray();
		x[pix.length] = x[pix.length + 1] = 0;
		for (int sweep = 0; sweep < 20000; sweep++) {
			// Checked once per sweep, so an interrupt from pause or shutdownNow ends the job
			// within one sweep.
			if (Thread.interrupted()) throw new InterruptedException();
			boolean fits = true;
			for (double [] q : eqs) {
				// d is the row's residual; dividing it by the squared norm and stepping along q
				// projects x onto that row's hyperplane, after which pixel masses are clamped at
				// zero.
				double d = q[x.length] - dot(q, x);
				if (Math.abs(d) <= 1e-9) continue;
				fits = false;
				d /= q[x.length + 1];
				for (int n = 0; n < x.length; n++) {
					x[n] += d * q[n];
					if (n < pix.length && x[n] < 0) x[n] = 0;
					}
				}
			// Returns only after a sweep in which every residual is within 1e-9; after 20000
			// sweeps without one it fails.
			if (fits) return sols[m] = x;
			}
		throw new ErrorMsg("no mass map fits the images");
		}

	void find_model () throws InterruptedException, ErrorMsg {
		ExecutorService pool = Executors.newFixedThreadPool(threads);
		List<Future<double []>> jobs = new ArrayList<>();
		for (int m = 0; m < models; m++) {
			int k = m;
			// Models already solved by an interrupted run are skipped, so resuming continues from
			// where the pause stopped.
			if (sols[m] == null) jobs.add(pool.submit(() -> solve(k)));
			}
		try {
			for (Future<double []> f : jobs) f.get();
			}
		catch (InterruptedException e) {
			// Reports progress by counting the filled entries of sols, for example "5 of 16 models
			// done".
			throw new InterruptedException(Arrays.stream(sols).filter(s -> s != null).count() + " of " + models + " models done");
			}
		catch (ExecutionException e) {
			throw (ErrorMsg) e.getCause();
			}
		finally {
			// Interrupts any jobs still running, which end at their next interrupt check.
			pool.shutdownNow();
			}
		mean = new double [pix.length + 2];
		for (double [] s : sols)
			for (int n = 0; n < mean.length; n++) mean[n] += s[n] / models;
		for (int kind = 0; kind < 4; kind++)
			plot(new Figure [] {plotPix, plotMass, plotPoten, plotArriv}[kind], kind);
		}

	// 0: pixels, 1: mass, 2: potential, 3: arrival time
	double value (int kind, double x, double y) {
		// psi sums a softened logarithmic potential over all pixels; k is set by the pixel whose
		// square contains (x, y) and stays 0 outside the disc.
		double psi = 0, k = 0;
		for (int n = 0; n < pix.length; n++) {
			double dx = x - pix[n][0], dy = y - pix[n][1];
			psi += mean[n] * a * a / (2 * Math.PI) * Math.log(dx * dx + dy * dy + a * a / 4);
			if (Math.abs(dx) <= a / 2 && Math.abs(dy) <= a / 2)
				k = kind > 0 ? mean[n] : 1 + (Math.round((pix[n][0] + pix[n][1]) / a) & 1);
			}
		// The arrival time measures the geometric term from the mean shift rather than from the
		// origin.
		x -= mean[pix.length];
		y -= mean[pix.length + 1];
		return kind < 2 ? k : kind < 3 ? psi : (x * x + y * y) / 2 - psi;
		}

	void plot (Figure f, int kind) {
		int w = f.wd;
		// s maps w screen pixels across the width 2*maprad; lo and hi collect the range that is
		// used to scale the shading.
		double s = 2 * maprad / w, lo = Double.MAX_VALUE, hi = -lo, v [] = new double [w * w];
		for (int p = 0; p < v.length; p++) {
			// Screen row 0 is at the top, so y falls as p/w rises.
			v[p] = value(kind, (p % w - w / 2) * s, (w / 2 - p / w) * s);
			lo = Math.min(lo, v[p]);
			hi = Math.max(hi, v[p]);
			}
		BufferedImage b = new BufferedImage(w, w, BufferedImage.TYPE_INT_RGB);
		for (int p = 0; p < v.length; p++)
			b.setRGB(p % w, p / w, 0x191919 * ((int) ((kind > 1 ? 100 : 10) * (v[p] - lo) / (hi - lo)) % 11));
		Graphics g = b.getGraphics();
		g.setColor(Color.red);
		for (double [] t : images)
			g.fillOval((int) (t[0] / s) + w / 2 - 3, w / 2 - (int) (t[1] / s) - 3, 7, 7);
		f.image = b;
		f.repaint();
		}
	}
