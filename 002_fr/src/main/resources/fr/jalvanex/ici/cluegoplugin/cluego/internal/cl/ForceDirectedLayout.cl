/*
 * One step of the force-directed layout for vertex i, the force law of ClueGOLayoutCLAlgorithm
 * (applyCoulombsAndHookesLaw, then updateVertices) seen from vertex i alone: repulsion from every
 * other vertex, a spring to every neighbour, a pull towards the origin, then the damped velocity.
 * Each pair's force has the sign and the factors that the CPU loop gives it (the repulsion factor
 * of the pair's higher index, the spring as listed under its lower index).
 * Positions and velocities are in view coordinates; the force law works in layout units, view
 * coordinates divided by scaleFactor. The host moves the vertices by velocity * timeStep.
 * address_and_number[i] = (first entry, number of entries) of vertex i in edge_data, whose entries
 * are (neighbour index or -1, length factor, stiffness factor, 0).
 */

/* A zero divisor gives the zero vector. */
float2 divideBy(float2 vect, float value)
{
	return value != 0 ? vect / value : (float2) (0.0f, 0.0f);
}

float magnitude(float2 vect)
{
	return sqrt(vect.x * vect.x + vect.y * vect.y);
}

__kernel void apply_Coulombs_and_Hookes_Law_Kernel(__global const float2* vertex_positions,
		__global const float2* address_and_number, __global const float4* edge_data,
		__global const float* mass, __global const float* individual_repulsion,
		float repulsion, float stiffness, float damping, float edgeLength, float timeStep, float scaleFactor,
		__global float2* velocity, __global float* energy)
{
	int i = get_global_id(0);
	int n = get_global_size(0);
	float2 position = vertex_positions[i] / scaleFactor;
	float2 acceleration = (float2) (0.0f, 0.0f);

	for (int j = 0; j < n; j++) {
		if (j == i)
			continue;
		float2 other = vertex_positions[j] / scaleFactor;
		float2 difference = j < i ? position - other : other - position;
		float distance = magnitude(difference);
		float2 direction = divideBy(difference, distance);
		distance = distance + 0.1f;
		float2 force = divideBy(direction * (individual_repulsion[max(i, j)] * repulsion), distance * distance * 0.25f);
		acceleration += divideBy(force, j < i ? mass[i] : -mass[i]);
	}

	int address = (int) address_and_number[i].x;
	int edge_number = (int) address_and_number[i].y;
	for (int e = address; e < address + edge_number; e++) {
		int j = (int) edge_data[e].x;
		if (j == -1 || j == i)
			continue;
		float edge_length = edge_data[e].y * edgeLength;
		float edge_stiffness = edge_data[e].z * stiffness;
		float2 other = vertex_positions[j] / scaleFactor;
		float2 difference = i < j ? other - position : position - other;
		float distance = magnitude(difference);
		float displacement = edge_length - distance;
		float2 direction = divideBy(difference, distance);
		float2 force = direction * (edge_stiffness * displacement * -0.5f);
		acceleration += divideBy(force, i < j ? mass[i] : -mass[i]);
	}

	acceleration += divideBy(position * -1.0f * (individual_repulsion[i] * repulsion / 50.0f), mass[i]);
	acceleration = clamp(acceleration, -500.0f, 500.0f);

	float2 v = (velocity[i] / scaleFactor + acceleration * timeStep) * damping;
	float speed = magnitude(v);
	energy[i] = 0.5f * mass[i] * speed * speed;
	velocity[i] = v * scaleFactor;
}
